/*
 * Gives typed access to one filter-setting item built from R.layout.fragment_filter_setting_item,
 * whose root is a ConstraintLayout. inflate creates the item and bind resolves the delete button,
 * two guidelines, the item container and the title by id. bind returns a binding with all five
 * set, or throws if any of them is absent.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentFilterSettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDeleteItem;

  @NonNull
  public final Guideline guidelineLeftBound;

  @NonNull
  public final Guideline guidelineRightBound;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final TextView qbuBaseItemTitle;

  /**
   * Private so that only bind creates instances, after every view has been confirmed present.
   */
  private FragmentFilterSettingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDeleteItem, @NonNull Guideline guidelineLeftBound,
      @NonNull Guideline guidelineRightBound, @NonNull LinearLayout layoutItem,
      @NonNull TextView qbuBaseItemTitle) {
    this.rootView = rootView;
    this.btnDeleteItem = btnDeleteItem;
    this.guidelineLeftBound = guidelineLeftBound;
    this.guidelineRightBound = guidelineRightBound;
    this.layoutItem = layoutItem;
    this.qbuBaseItemTitle = qbuBaseItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent, so the caller must add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches afterwards, so root is the inflated item's own top view;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_filter_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterSettingItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      // id is set before each lookup so the exception below names the first view not found; for
      // example, if btn_delete_item exists but guideline_left_bound does not, id holds
      // R.id.guideline_left_bound.
      id = R.id.btn_delete_item;
      ImageView btnDeleteItem = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteItem == null) {
        break missingId;
      }

      id = R.id.guideline_left_bound;
      // Guidelines are found like any other view, so a tree lacking either one fails the whole
      // bind.
      Guideline guidelineLeftBound = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeftBound == null) {
        break missingId;
      }

      id = R.id.guideline_right_bound;
      Guideline guidelineRightBound = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRightBound == null) {
        break missingId;
      }

      id = R.id.layout_item;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.qbu_base_item_title;
      TextView qbuBaseItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (qbuBaseItemTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of another type fails with
      // ClassCastException rather than with the missing-view exception.
      return new FragmentFilterSettingItemBinding((ConstraintLayout) rootView, btnDeleteItem,
          guidelineLeftBound, guidelineRightBound, layoutItem, qbuBaseItemTitle);
    }
    // The message carries the full resource name, for example "com.zendavel.qfile:id/layout_item".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps callers from ever receiving a binding with an
    // absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
