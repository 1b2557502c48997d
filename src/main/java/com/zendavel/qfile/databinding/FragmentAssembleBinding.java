/*
 * Binds the fragment_assemble layout, whose root is a NestedScrollView with one required
 * LinearLayout below it. inflate loads the layout and passes its root to bind, which checks for
 * that child and returns a binding holding references into the tree.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentAssembleBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout assembleFragmentRoot;

  /**
   * Same object as the root from getRoot. bind takes it from rootView instead of looking it up by
   * id.
   */
  @NonNull
  public final NestedScrollView fragmentScrollviewId2;

  private FragmentAssembleBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout assembleFragmentRoot,
      @NonNull NestedScrollView fragmentScrollviewId2) {
    this.rootView = rootView;
    this.assembleFragmentRoot = assembleFragmentRoot;
    this.fragmentScrollviewId2 = fragmentScrollviewId2;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssembleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssembleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout's own root. Attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_assemble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssembleBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.assemble_fragment_root;
      // This is the only lookup that can fail. findChildViewById looks only below the root, so
      // this view must be a descendant.
      LinearLayout assembleFragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (assembleFragmentRoot == null) {
        break missingId;
      }

      // Both this cast and the one below throw ClassCastException if the root is not a
      // NestedScrollView.
      NestedScrollView fragmentScrollviewId2 = (NestedScrollView) rootView;

      return new FragmentAssembleBinding((NestedScrollView) rootView, assembleFragmentRoot,
          fragmentScrollviewId2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
