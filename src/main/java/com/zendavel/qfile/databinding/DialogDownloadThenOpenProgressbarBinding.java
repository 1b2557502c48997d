/*
 * View binding for the dialog_download_then_open_progressbar layout, holding its LinearLayout
 * root, an icon, a file name text and a progress bar. The inflate methods inflate the layout
 * without attaching it and add it to the parent when asked. They then pass the root to bind, which
 * looks up each child by id and builds the binding only when all three are present. Otherwise bind
 * throws a NullPointerException naming the first absent view's resource.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class DialogDownloadThenOpenProgressbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView readFileIcon;

  @NonNull
  public final TextView readFileName;

  @NonNull
  public final ProgressBar readFileProgress;

  private DialogDownloadThenOpenProgressbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView readFileIcon, @NonNull TextView readFileName,
      @NonNull ProgressBar readFileProgress) {
    this.rootView = rootView;
    this.readFileIcon = readFileIcon;
    this.readFileName = readFileName;
    this.readFileProgress = readFileProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadThenOpenProgressbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadThenOpenProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand keeps the returned root as the inflated
    // layout itself rather than the parent.
    View root = inflater.inflate(R.layout.dialog_download_then_open_progressbar, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadThenOpenProgressbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup so the break carries it out. Once one view is missing, the
    // later ones are not looked up.
    missingId: {
      id = R.id.read_file_icon;
      ImageView readFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (readFileIcon == null) {
        break missingId;
      }

      id = R.id.read_file_name;
      TextView readFileName = ViewBindings.findChildViewById(rootView, id);
      if (readFileName == null) {
        break missingId;
      }

      id = R.id.read_file_progress;
      ProgressBar readFileProgress = ViewBindings.findChildViewById(rootView, id);
      if (readFileProgress == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new DialogDownloadThenOpenProgressbarBinding((LinearLayout) rootView, readFileIcon,
          readFileName, readFileProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The numeric id is turned into its resource name so the message identifies the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
