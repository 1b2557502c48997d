/*
 * Gives typed access to the views of the link list header layout: an ImageView named
 * qbuBaseItemCheck and two TextViews. It carries no layout variables. All construction goes
 * through the static inflate and bind methods. These pass the default binding component unless one
 * is supplied and resolve the layout_link_list_item_head id through inflateInternal or bind.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class LayoutLinkListItemHeadBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qbuBaseItemCheck;

  @NonNull
  public final TextView tvShareContentTemplate;

  @NonNull
  public final TextView tvShareTitle;

  /**
   * Initialises ViewDataBinding with the component, root and local field count before keeping the
   * three views. The final fields then hold the same views for the binding's whole life.
   */
  protected LayoutLinkListItemHeadBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView qbuBaseItemCheck, TextView tvShareContentTemplate,
      TextView tvShareTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qbuBaseItemCheck = qbuBaseItemCheck;
    this.tvShareContentTemplate = tvShareContentTemplate;
    this.tvShareTitle = tvShareTitle;
  }

  @NonNull
  public static LayoutLinkListItemHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and forwards to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLinkListItemHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Under LayoutInflater rules, attachToRoot true adds the header to root, while false takes
    // only layout parameters from root.
    return ViewDataBinding.<LayoutLinkListItemHeadBinding>inflateInternal(inflater, R.layout.layout_link_list_item_head, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLinkListItemHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLinkListItemHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because there is no root and no attach, the header view is returned without a parent.
    return ViewDataBinding.<LayoutLinkListItemHeadBinding>inflateInternal(inflater, R.layout.layout_link_list_item_head, null, false, component);
  }

  public static LayoutLinkListItemHeadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLinkListItemHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when view is the root of layout_link_list_item_head, because bind
    // resolves the binding from that layout id.
    return (LayoutLinkListItemHeadBinding)bind(component, view, R.layout.layout_link_list_item_head);
  }
}
