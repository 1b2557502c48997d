/*
 * Holds typed references to the three views of the viewholder_source_path layout, whose root is a
 * LinearLayout. inflate builds the view tree, optionally adds it to a parent, then hands it to
 * bind, which is the only way to create an instance. A missing child makes bind throw a
 * NullPointerException naming the resource.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class ViewholderSourcePathBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout delSource;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView sourcePathText;

  private ViewholderSourcePathBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout delSource, @NonNull ImageView imageView6,
      @NonNull TextView sourcePathText) {
    this.rootView = rootView;
    this.delSource = delSource;
    this.imageView6 = imageView6;
    this.sourcePathText = sourcePathText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderSourcePathBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderSourcePathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout parameters, and addView below does
    // the attaching when asked.
    View root = inflater.inflate(R.layout.viewholder_source_path, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderSourcePathBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    // The three lookups run in order and stop at the first absent view, so only that one is
    // reported.
    missingId: {
      id = R.id.del_source;
      RelativeLayout delSource = rootView.findViewById(R.id.del_source);
      if (delSource == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = rootView.findViewById(R.id.imageView6);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.source_path_text;
      TextView sourcePathText = rootView.findViewById(R.id.source_path_text);
      if (sourcePathText == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException when the layout's root is
      // another type.
      return new ViewholderSourcePathBinding((LinearLayout) rootView, delSource, imageView6,
          sourcePathText);
    }
    // The full package:type/entry resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
