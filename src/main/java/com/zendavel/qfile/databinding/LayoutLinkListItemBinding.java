/*
 * Binds one row of the link list layout. It keeps an ImageView and three TextViews as final fields
 * and has no layout variables. Instances come only from the static inflate or bind methods. Each
 * of these reaches inflateInternal or bind with the layout_link_list_item id and the default
 * binding component unless a component is given.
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

public abstract class LayoutLinkListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLinkCopy;

  @NonNull
  public final TextView tvLinkConnectType;

  @NonNull
  public final TextView tvLinkOpen;

  @NonNull
  public final TextView tvLinkUrl;

  /**
   * Hands the component, root and local field count to ViewDataBinding, then stores the four
   * views. The three TextView parameters differ only by position.
   */
  protected LayoutLinkListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLinkCopy, TextView tvLinkConnectType, TextView tvLinkOpen, TextView tvLinkUrl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLinkCopy = ivLinkCopy;
    this.tvLinkConnectType = tvLinkConnectType;
    this.tvLinkOpen = tvLinkOpen;
    this.tvLinkUrl = tvLinkUrl;
  }

  @NonNull
  public static LayoutLinkListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLinkListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // For list rows, a parent with attachToRoot false is the usual call: the row gets the parent's
    // layout parameters but is not added to it.
    return ViewDataBinding.<LayoutLinkListItemBinding>inflateInternal(inflater, R.layout.layout_link_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLinkListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLinkListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root, the row has no layout parameters from a container when it is returned.
    return ViewDataBinding.<LayoutLinkListItemBinding>inflateInternal(inflater, R.layout.layout_link_list_item, null, false, component);
  }

  public static LayoutLinkListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLinkListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast needs view to be the root of a layout_link_list_item tree, since bind picks the
    // binding by that layout id.
    return (LayoutLinkListItemBinding)bind(component, view, R.layout.layout_link_list_item);
  }
}
