/*
 * Holds typed references to the views of the qsync_smart_delete_item_info layout, whose root is a
 * ScrollView, so callers can fill in delete time, file name, paths, size, status, sync method and
 * time values and captions without their own id lookups. The inflate overloads build the view tree
 * and hand its root to bind. bind looks up each required child by id in a fixed order and fails on
 * the first one that is absent. Only after all lookups succeed does the private constructor store
 * the views. Callers then read the public final fields or getRoot.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class QsyncSmartDeleteItemInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView deleteTime;

  @NonNull
  public final TextView deleteTimeCaption;

  @NonNull
  public final TextView infoFileName;

  @NonNull
  public final TextView infoFilePath;

  @NonNull
  public final TextView infoFileSize;

  @NonNull
  public final TextView infoFileSizeCaption;

  /**
   * One of the two LinearLayout containers in the layout. Every other public field is a TextView.
   */
  @NonNull
  public final LinearLayout infoFileSizeGroup;

  @NonNull
  public final TextView infoFilenameCaption;

  @NonNull
  public final TextView infoLocalPathCaption;

  @NonNull
  public final TextView infoOperationCaption;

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
  public final TextView infoSyncMethod;

  @NonNull
  public final TextView infoTime;

  @NonNull
  public final TextView infoTimeCaption;

  /**
   * Private, so instances only come from bind, which passes views it has already checked for null.
   * The constructor only stores them.
   */
  private QsyncSmartDeleteItemInfoBinding(@NonNull ScrollView rootView,
      @NonNull TextView deleteTime, @NonNull TextView deleteTimeCaption,
      @NonNull TextView infoFileName, @NonNull TextView infoFilePath, @NonNull TextView infoFileSize,
      @NonNull TextView infoFileSizeCaption, @NonNull LinearLayout infoFileSizeGroup,
      @NonNull TextView infoFilenameCaption, @NonNull TextView infoLocalPathCaption,
      @NonNull TextView infoOperationCaption, @NonNull TextView infoRemotePath,
      @NonNull TextView infoRemotePathCaption, @NonNull TextView infoStatus,
      @NonNull TextView infoStatusCaption, @NonNull LinearLayout infoStatusGroup,
      @NonNull TextView infoSyncMethod, @NonNull TextView infoTime,
      @NonNull TextView infoTimeCaption) {
    this.rootView = rootView;
    this.deleteTime = deleteTime;
    this.deleteTimeCaption = deleteTimeCaption;
    this.infoFileName = infoFileName;
    this.infoFilePath = infoFilePath;
    this.infoFileSize = infoFileSize;
    this.infoFileSizeCaption = infoFileSizeCaption;
    this.infoFileSizeGroup = infoFileSizeGroup;
    this.infoFilenameCaption = infoFilenameCaption;
    this.infoLocalPathCaption = infoLocalPathCaption;
    this.infoOperationCaption = infoOperationCaption;
    this.infoRemotePath = infoRemotePath;
    this.infoRemotePathCaption = infoRemotePathCaption;
    this.infoStatus = infoStatus;
    this.infoStatusCaption = infoStatusCaption;
    this.infoStatusGroup = infoStatusGroup;
    this.infoSyncMethod = infoSyncMethod;
    this.infoTime = infoTime;
    this.infoTimeCaption = infoTimeCaption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QsyncSmartDeleteItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QsyncSmartDeleteItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true, and then adds
    // the root by hand. A non-null parent still lets the inflater build layout params that fit it.
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.qsync_smart_delete_item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QsyncSmartDeleteItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path
    // below. The id variable still holds the last resource id tried.
    missingId: {
      id = R.id.delete_time;
      // findChildViewById searches the root's descendants for the id. A null result means the
      // inflated tree has no view with it.
      TextView deleteTime = ViewBindings.findChildViewById(rootView, id);
      if (deleteTime == null) {
        break missingId;
      }

      id = R.id.delete_time_caption;
      TextView deleteTimeCaption = ViewBindings.findChildViewById(rootView, id);
      if (deleteTimeCaption == null) {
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

      id = R.id.info_filename_caption;
      TextView infoFilenameCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoFilenameCaption == null) {
        break missingId;
      }

      id = R.id.info_local_path_caption;
      TextView infoLocalPathCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoLocalPathCaption == null) {
        break missingId;
      }

      id = R.id.info_operation_caption;
      TextView infoOperationCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoOperationCaption == null) {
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

      id = R.id.info_sync_method;
      TextView infoSyncMethod = ViewBindings.findChildViewById(rootView, id);
      if (infoSyncMethod == null) {
        break missingId;
      }

      id = R.id.info_time;
      TextView infoTime = ViewBindings.findChildViewById(rootView, id);
      if (infoTime == null) {
        break missingId;
      }

      id = R.id.info_time_caption;
      TextView infoTimeCaption = ViewBindings.findChildViewById(rootView, id);
      if (infoTimeCaption == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view. The cast throws ClassCastException if
      // rootView is not a ScrollView.
      return new QsyncSmartDeleteItemInfoBinding((ScrollView) rootView, deleteTime,
          deleteTimeCaption, infoFileName, infoFilePath, infoFileSize, infoFileSizeCaption,
          infoFileSizeGroup, infoFilenameCaption, infoLocalPathCaption, infoOperationCaption,
          infoRemotePath, infoRemotePathCaption, infoStatus, infoStatusCaption, infoStatusGroup,
          infoSyncMethod, infoTime, infoTimeCaption);
    }
    // Turns the failing id into its full resource name for the exception message. For example, if
    // info_status is absent but every earlier view exists, the message names info_status and the
    // later lookups are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
