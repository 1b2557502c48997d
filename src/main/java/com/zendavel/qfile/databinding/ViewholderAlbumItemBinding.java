/*
 * Holds typed references to the views of the viewholder_album_item layout, whose root is a
 * LinearLayout. The inflate overloads build the view tree and pass it to bind. bind looks up each
 * child by ID, and because the constructor is private, every instance comes from bind. If any of
 * the five views is absent, bind throws a NullPointerException that names the missing resource.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class ViewholderAlbumItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumName;

  @NonNull
  public final ImageView imageViewThumb;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final TextView path;

  @NonNull
  public final RadioButton radioButton;

  private ViewholderAlbumItemBinding(@NonNull LinearLayout rootView, @NonNull TextView albumName,
      @NonNull ImageView imageViewThumb, @NonNull LinearLayout linearLayout6,
      @NonNull TextView path, @NonNull RadioButton radioButton) {
    this.rootView = rootView;
    this.albumName = albumName;
    this.imageViewThumb = imageViewThumb;
    this.linearLayout6 = linearLayout6;
    this.path = path;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderAlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, attachToParent is false, so the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attachment is done separately below, so the
    // returned root is always the inflated view itself.
    View root = inflater.inflate(R.layout.viewholder_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderAlbumItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    // Lookups run in field order and stop at the first view that is missing, so only that one is
    // reported.
    missingId: {
      id = R.id.album_name;
      TextView albumName = rootView.findViewById(R.id.album_name);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.imageViewThumb;
      ImageView imageViewThumb = rootView.findViewById(R.id.imageViewThumb);
      if (imageViewThumb == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = rootView.findViewById(R.id.linearLayout6);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = rootView.findViewById(R.id.path);
      if (path == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = rootView.findViewById(R.id.radioButton);
      if (radioButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ViewholderAlbumItemBinding((LinearLayout) rootView, albumName, imageViewThumb,
          linearLayout6, path, radioButton);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
