/*
 * Wraps an inflated fragment_pair_folder_select_sync layout so callers get typed references to its
 * LinearLayout root, the button_group LinearLayout, the rv RecyclerView and two Buttons. Either
 * inflate overload builds the view tree and passes it to bind, which resolves each child by id and
 * fails at once if one is absent. bind can also be called directly on a tree inflated elsewhere.
 * Every field is final and set only by the private constructor, so an instance always holds four
 * children found in one tree.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentPairFolderSelectSyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Button selectDoneNegativeButton;

  @NonNull
  public final Button selectDonePositiveButton;

  private FragmentPairFolderSelectSyncBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonGroup, @NonNull RecyclerView rv,
      @NonNull Button selectDoneNegativeButton, @NonNull Button selectDonePositiveButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.rv = rv;
    this.selectDoneNegativeButton = selectDoneNegativeButton;
    this.selectDonePositiveButton = selectDonePositiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairFolderSelectSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout params. When
   * attachToParent is true the root is added afterwards with parent.addView, so that case needs a
   * non-null parent.
   */
  @NonNull
  public static FragmentPairFolderSelectSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pair_folder_select_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairFolderSelectSyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first view, in listed order, that was not found. The code after the block turns that id
    // into a resource name for the exception.
    missingId: {
      id = R.id.button_group;
      LinearLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.select_done_negative_button;
      Button selectDoneNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDoneNegativeButton == null) {
        break missingId;
      }

      id = R.id.select_done_positive_button;
      Button selectDonePositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDonePositiveButton == null) {
        break missingId;
      }

      return new FragmentPairFolderSelectSyncBinding((LinearLayout) rootView, buttonGroup, rv,
          selectDoneNegativeButton, selectDonePositiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
