/*
 * Binds the fragment_nas_storage_usage layout, whose root is a LinearLayout, to typed fields for
 * an auto-complete dropdown inside a Material text field, a frame, and two text views for the used
 * and available totals. inflate either leaves the hierarchy detached or adds it to the given
 * parent, and both routes pass the layout root to bind. bind resolves each child by id and throws
 * if any one is absent. The instance keeps only those references.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;

/**
 * The private constructor means instances come only from bind, with all five view fields non-null.
 */
public final class FragmentNasStorageUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final FrameLayout linearLayout5;

  @NonNull
  public final TextInputLayout pairedFolderRemoteListLayout;

  @NonNull
  public final TextView remoteAvailableTotalSize;

  @NonNull
  public final TextView remoteUseTotalSize;

  private FragmentNasStorageUsageBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull FrameLayout linearLayout5,
      @NonNull TextInputLayout pairedFolderRemoteListLayout,
      @NonNull TextView remoteAvailableTotalSize, @NonNull TextView remoteUseTotalSize) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.linearLayout5 = linearLayout5;
    this.pairedFolderRemoteListLayout = pairedFolderRemoteListLayout;
    this.remoteAvailableTotalSize = remoteAvailableTotalSize;
    this.remoteUseTotalSize = remoteUseTotalSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNasStorageUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNasStorageUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs; attaching
    // is done separately with addView.
    View root = inflater.inflate(R.layout.fragment_nas_storage_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNasStorageUsageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, so when several views are missing only the first one's id is
    // reported.
    missingId: {
      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      FrameLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.paired_folder_remote_list_layout;
      TextInputLayout pairedFolderRemoteListLayout = ViewBindings.findChildViewById(rootView, id);
      if (pairedFolderRemoteListLayout == null) {
        break missingId;
      }

      id = R.id.remote_available_total_size;
      TextView remoteAvailableTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (remoteAvailableTotalSize == null) {
        break missingId;
      }

      id = R.id.remote_use_total_size;
      TextView remoteUseTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (remoteUseTotalSize == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be the LinearLayout root of this layout.
      return new FragmentNasStorageUsageBinding((LinearLayout) rootView, autoCompleteTextView,
          linearLayout5, pairedFolderRemoteListLayout, remoteAvailableTotalSize,
          remoteUseTotalSize);
    }
    // Resolves the id to its full resource name for the message, so the NullPointerException names
    // the view the inflated layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
