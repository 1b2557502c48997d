/*
 * Wraps an inflated task-info layout whose root is a ScrollView and exposes each required child
 * view as a final field. Both inflate methods end in bind, and a caller can also pass an
 * already-inflated root to bind directly. bind looks up each child by resource id in a fixed
 * order. On the first view not found, it throws a NullPointerException naming that id, so an
 * instance exists only when every view was present. Once built, the object holds only references
 * to those views and no other state.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

/**
 * The constructor is private, so bind is the only way to get an instance; every field is set once
 * there, from lookups bind has already checked for null.
 */
public final class QsyncBackgroundTaskInfoBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot with its ScrollView type, so callers
   * can use ScrollView methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView infoConnectionName;

  @NonNull
  public final TextView infoConnectionNameCaption;

  @NonNull
  public final TextView infoFileName;

  @NonNull
  public final TextView infoFilePath;

  @NonNull
  public final TextView infoFileSize;

  @NonNull
  public final TextView infoFileSizeCaption;

  @NonNull
  public final LinearLayout infoFileSizeGroup;

  @NonNull
  public final TextView infoLocalPathCaption;

  @NonNull
  public final TextView infoOperation;

  @NonNull
  public final TextView infoOperationCaption;

  @NonNull
  public final LinearLayout infoOperationGroup;

  @NonNull
  public final TextView infoRemotePath;

  @NonNull
  public final TextView infoRemotePathCaption;

  @NonNull
  public final TextView infoStatus;

  @NonNull
  public final TextView infoStatusCaption;

  @NonNull
  public final LinearLayout infoStatusGroup;

  @NonNull
  public final TextView infoTime;

  @NonNull
  public final ImageView qbuBaseItemGraph;

  @NonNull
  public final RelativeLayout qbuBaseItemGraphLayout;

  @NonNull
  public final TextView updateAtCaption;

  @NonNull
  public final LinearLayout updateAtGroup;

  @NonNull
  public final TextView updateFrom;

  /**
   * Only stores references and checks nothing, so callers must pass non-null views in exactly this
   * parameter order; most parameters share type TextView, and swapping two of them would still
   * compile while crossing the fields.
   */
  private QsyncBackgroundTaskInfoBinding(@NonNull ScrollView rootView,
      @NonNull TextView infoConnectionName, @NonNull TextView infoConnectionNameCaption,
      @NonNull TextView infoFileName, @NonNull TextView infoFilePath,
      @NonNull TextView infoFileSize, @NonNull TextView infoFileSizeCaption,
      @NonNull LinearLayout infoFileSizeGroup, @NonNull TextView infoLocalPathCaption,
      @NonNull TextView infoOperation, @NonNull TextView infoOperationCaption,
      @NonNull LinearLayout infoOperationGroup, @NonNull TextView infoRemotePath,
      @NonNull TextView infoRemotePathCaption, @NonNull TextView infoStatus,
      @NonNull TextView infoStatusCaption, @NonNull LinearLayout infoStatusGroup,
      @NonNull TextView infoTime, @NonNull ImageView qbuBaseItemGraph,
      @NonNull RelativeLayout qbuBaseItemGraphLayout, @NonNull TextView updateAtCaption,
      @NonNull LinearLayout updateAtGroup, @NonNull TextView updateFrom) {
    this.rootView = rootView;
    this.infoConnectionName = infoConnectionName;
    this.infoConnectionNameCaption = infoConnectionNameCaption;
    this.infoFileName = infoFileName;
    this.infoFilePath = infoFilePath;
    this.infoFileSize = infoFileSize;
    this.infoFileSizeCaption = infoFileSizeCaption;
    this.infoFileSizeGroup = infoFileSizeGroup;
    this.infoLocalPathCaption = infoLocalPathCaption;
    this.infoOperation = infoOperation;
    this.infoOperationCaption = infoOperationCaption;
    this.infoOperationGroup = infoOperationGroup;
    this.infoRemotePath = infoRemotePath;
    this.infoRemotePathCaption = infoRemotePathCaption;
    this.infoStatus = infoStatus;
    this.infoStatusCaption = infoStatusCaption;
    this.infoStatusGroup = infoStatusGroup;
    this.infoTime = infoTime;
    this.qbuBaseItemGraph = qbuBaseItemGraph;
    this.qbuBaseItemGraphLayout = qbuBaseItemGraphLayout;
    this.updateAtCaption = updateAtCaption;
    this.updateAtGroup = updateAtGroup;
    this.updateFrom = updateFrom;
  }

  /**
   * Returns the same ScrollView on every call; ViewBinding declares View here, and the narrower
   * return type is allowed because Java return types are covariant.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a parent
   * and the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static QsyncBackgroundTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QsyncBackgroundTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root; attach
    // is always false here, so the call returns the inflated root rather than the parent, which
    // bind needs for its lookups and its ScrollView cast.
    View root = inflater.inflate(R.layout.qsync_background_task_info, parent, false);
    // attachToParent true requires a non-null parent: with parent null, addView is called on null
    // and throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere; it must be a ScrollView and must contain every id looked up
   * below as a descendant, or the call throws.
   */
  @NonNull
  public static QsyncBackgroundTaskInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labelled block and overwritten before each lookup, so after a
    // break it still holds the id of the view not found; with two views missing, the earlier one
    // in this order is reported, e.g. info_file_name rather than info_status.
    missingId: {
      id = R.id.info_connection_name;
      // findChildViewById returns null rather than throwing when nothing matches, which is why
      // each result is tested at once; a view found under the id but of another class fails
      // instead in the assignment's cast with ClassCastException.
      TextView infoConnectionName = ViewBindings.findChildViewById(rootView, id);
      if (infoConnectionName == null) {
        break missingId;
      }

      id = R.id.info_connection_name_caption;
      TextView infoConnectionNameCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoConnectionNameCaption == null) {
        break missingId;
      }

      id = R.id.info_file_name;
      TextView infoFileName = ViewBindings.findChildViewById(rootView, id);
      if (infoFileName == null) {
        break missingId;
      }

      id = R.id.info_file_path;
      TextView infoFilePath = ViewBindings.findChildViewById(rootView, id);
      if (infoFilePath == null) {
        break missingId;
      }

      id = R.id.info_file_size;
      TextView infoFileSize = ViewBindings.findChildViewById(rootView, id);
      if (infoFileSize == null) {
        break missingId;
      }

      id = R.id.info_file_size_caption;
      TextView infoFileSizeCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoFileSizeCaption == null) {
        break missingId;
      }

      id = R.id.info_file_size_group;
      LinearLayout infoFileSizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoFileSizeGroup == null) {
        break missingId;
      }

      id = R.id.info_local_path_caption;
      TextView infoLocalPathCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoLocalPathCaption == null) {
        break missingId;
      }

      id = R.id.info_operation;
      TextView infoOperation = ViewBindings.findChildViewById(rootView, id);
      if (infoOperation == null) {
        break missingId;
      }

      id = R.id.info_operation_caption;
      TextView infoOperationCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoOperationCaption == null) {
        break missingId;
      }

      id = R.id.info_operation_group;
      LinearLayout infoOperationGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoOperationGroup == null) {
        break missingId;
      }

      id = R.id.info_remote_path;
      TextView infoRemotePath = ViewBindings.findChildViewById(rootView, id);
      if (infoRemotePath == null) {
        break missingId;
      }

      id = R.id.info_remote_path_caption;
      TextView infoRemotePathCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoRemotePathCaption == null) {
        break missingId;
      }

      id = R.id.info_status;
      TextView infoStatus = ViewBindings.findChildViewById(rootView, id);
      if (infoStatus == null) {
        break missingId;
      }

      id = R.id.info_status_caption;
      TextView infoStatusCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoStatusCaption == null) {
        break missingId;
      }

      id = R.id.info_status_group;
      LinearLayout infoStatusGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoStatusGroup == null) {
        break missingId;
      }

      id = R.id.info_time;
      TextView infoTime = ViewBindings.findChildViewById(rootView, id);
      if (infoTime == null) {
        break missingId;
      }

      // The item binding also looks up this id and the next one, since R.id values are shared
      // across layouts, but each search stays inside the given root, so the two bindings never
      // pick up each other's views.
      id = R.id.qbu_base_item_graph;
      ImageView qbuBaseItemGraph = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemGraph == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_graph_layout;
      RelativeLayout qbuBaseItemGraphLayout = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemGraphLayout == null) {
        break missingId;
      }

      id = R.id.update_at_caption;
      TextView updateAtCaption = ViewBindings.findChildViewById(rootView, id);
      if (updateAtCaption == null) {
        break missingId;
      }

      id = R.id.update_at_group;
      LinearLayout updateAtGroup = ViewBindings.findChildViewById(rootView, id);
      if (updateAtGroup == null) {
        break missingId;
      }

      id = R.id.update_from;
      TextView updateFrom = ViewBindings.findChildViewById(rootView, id);
      if (updateFrom == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the root's type is checked only by this cast,
      // so a root that is not a ScrollView throws ClassCastException even though every child was
      // found.
      return new QsyncBackgroundTaskInfoBinding((ScrollView) rootView, infoConnectionName,
          infoConnectionNameCaption, infoFileName, infoFilePath, infoFileSize, infoFileSizeCaption,
          infoFileSizeGroup, infoLocalPathCaption, infoOperation, infoOperationCaption,
          infoOperationGroup, infoRemotePath, infoRemotePathCaption, infoStatus, infoStatusCaption,
          infoStatusGroup, infoTime, qbuBaseItemGraph, qbuBaseItemGraphLayout, updateAtCaption,
          updateAtGroup, updateFrom);
    }
    // Turns the numeric id into its resource name so the message names the view. A missing
    // info_status gives "Missing required view with ID: com.zendavel.qfile:id/info_status".
    String missingId = rootView.getResources().getResourceName(id);
    // The String reuses the label name missingId, which compiles because Java keeps labels and
    // variables in separate namespaces; getResourceName throws Resources.NotFoundException for an
    // id the resources do not know, and that exception would replace this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
