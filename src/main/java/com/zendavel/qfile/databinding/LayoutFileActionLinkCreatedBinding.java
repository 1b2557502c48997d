/*
 * Provides typed, final references to the views of the link-created layout: a copy-all button and
 * its row, a ShareLinkGridListView and a SwipeRefreshLayout. It declares no layout variables, so
 * it has no setters or getters beyond the inherited ones. All its static inflate and bind
 * overloads end in inflateInternal or bind with the layout_file_action_link_created id, using the
 * default binding component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.createsharelink.ShareLinkGridListView;

public abstract class LayoutFileActionLinkCreatedBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCopyAll;

  /**
   * This app's own list view type. Any behaviour beyond holding the reference lives in that class,
   * not here.
   */
  @NonNull
  public final ShareLinkGridListView lglvSharelinkList;

  @NonNull
  public final LinearLayout llCopyAll;

  @NonNull
  public final SwipeRefreshLayout srRefreshContent;

  /**
   * ViewDataBinding is initialised with the component, root and local field count before the four
   * views are stored.
   */
  protected LayoutFileActionLinkCreatedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCopyAll, ShareLinkGridListView lglvSharelinkList,
      LinearLayout llCopyAll, SwipeRefreshLayout srRefreshContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCopyAll = btnCopyAll;
    this.lglvSharelinkList = lglvSharelinkList;
    this.llCopyAll = llCopyAll;
    this.srRefreshContent = srRefreshContent;
  }

  @NonNull
  public static LayoutFileActionLinkCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component, then forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionLinkCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the layout is added under root. When it is false, root only
    // supplies layout parameters, and a null root supplies nothing.
    return ViewDataBinding.<LayoutFileActionLinkCreatedBinding>inflateInternal(inflater, R.layout.layout_file_action_link_created, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionLinkCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionLinkCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null root and no attach, so the caller is responsible for
    // inserting the view into a parent.
    return ViewDataBinding.<LayoutFileActionLinkCreatedBinding>inflateInternal(inflater, R.layout.layout_file_action_link_created, null, false, component);
  }

  public static LayoutFileActionLinkCreatedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionLinkCreatedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only when view is the root of layout_file_action_link_created, the layout
    // that bind resolves.
    return (LayoutFileActionLinkCreatedBinding)bind(component, view, R.layout.layout_file_action_link_created);
  }
}
