/*
 * Inflates the fragment_select_sync_method layout, whose root is a LinearLayout, and binds its
 * three RadioButtons and one RadioGroup by ID into final fields. Both inflate overloads end in
 * bind, which checks each ID before calling the private constructor, so a built instance never has
 * a null field. The first absent ID aborts binding with a NullPointerException that names it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentSelectSyncMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton mRadioButton0;

  @NonNull
  public final RadioButton mRadioButton1;

  @NonNull
  public final RadioButton mRadioButton2;

  @NonNull
  public final RadioGroup mRadioGroup;

  private FragmentSelectSyncMethodBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton mRadioButton0, @NonNull RadioButton mRadioButton1,
      @NonNull RadioButton mRadioButton2, @NonNull RadioGroup mRadioGroup) {
    this.rootView = rootView;
    this.mRadioButton0 = mRadioButton0;
    this.mRadioButton1 = mRadioButton1;
    this.mRadioButton2 = mRadioButton2;
    this.mRadioGroup = mRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectSyncMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectSyncMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root. A non-null parent only lends
    // layout params, and addView below does the attaching, which needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_sync_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectSyncMethodBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; stops at the first missing one and reports its ID.
    int id;
    // Lookup order is mRadioButton0, mRadioButton1, mRadioButton2, then mRadioGroup. Each break
    // leaves id at the ID that failed, so if both mRadioButton1 and mRadioGroup are absent, the
    // message names mRadioButton1.
    missingId: {
      id = R.id.mRadioButton0;
      RadioButton mRadioButton0 = ViewBindings.findChildViewById(rootView, id);
      if (mRadioButton0 == null) {
        break missingId;
      }

      id = R.id.mRadioButton1;
      RadioButton mRadioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (mRadioButton1 == null) {
        break missingId;
      }

      id = R.id.mRadioButton2;
      RadioButton mRadioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (mRadioButton2 == null) {
        break missingId;
      }

      id = R.id.mRadioGroup;
      RadioGroup mRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (mRadioGroup == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout; otherwise a
      // ClassCastException is thrown after all four lookups succeed.
      return new FragmentSelectSyncMethodBinding((LinearLayout) rootView, mRadioButton0,
          mRadioButton1, mRadioButton2, mRadioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
