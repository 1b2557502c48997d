/*
 * Abstract data-binding holder for the select_server_fragment layout, exposing its image, barrier,
 * two groups, two text views and server list as final fields. Each inflate and bind overload
 * funnels into ViewDataBinding.inflateInternal or ViewDataBinding.bind with a binding component.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent(). The data-binding
 * library resolves the concrete instance from the layout id, so callers get this abstract type
 * back.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.serverlist.ServerListRecyclerView;

public abstract class SelectServerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Group groupNoUpdResult;

  @NonNull
  public final Group groupUpdSearch;

  @NonNull
  public final TextView tvNoNas;

  @NonNull
  public final TextView tvNoNasHint;

  @NonNull
  public final ServerListRecyclerView udpList;

  /**
   * Takes views the caller has already located; _localFieldCount tells the ViewDataBinding
   * superclass how many observable local fields to track.
   */
  protected SelectServerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView appCompatImageView, Barrier barrier, Group groupNoUpdResult,
      Group groupUpdSearch, TextView tvNoNas, TextView tvNoNasHint, ServerListRecyclerView udpList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageView = appCompatImageView;
    this.barrier = barrier;
    this.groupNoUpdResult = groupNoUpdResult;
    this.groupUpdSearch = groupUpdSearch;
    this.tvNoNas = tvNoNas;
    this.tvNoNasHint = tvNoNasHint;
    this.udpList = udpList;
  }

  @NonNull
  public static SelectServerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With no explicit component, the process-wide default set through DataBindingUtil is used,
    // which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectServerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding for its root; attachToRoot is
    // forwarded, so the parent decides where the view ends up.
    return ViewDataBinding.<SelectServerFragmentBinding>inflateInternal(inflater, R.layout.select_server_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SelectServerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectServerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach mean the root gets no layout params from a container.
    return ViewDataBinding.<SelectServerFragmentBinding>inflateInternal(inflater, R.layout.select_server_fragment, null, false, component);
  }

  public static SelectServerFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectServerFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding by this layout id, so the cast holds only when the view really
    // was inflated from select_server_fragment.
    return (SelectServerFragmentBinding)bind(component, view, R.layout.select_server_fragment);
  }
}
