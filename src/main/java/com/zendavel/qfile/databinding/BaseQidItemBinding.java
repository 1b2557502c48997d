/*
 * Holds typed references to the five views of the base_qid_item layout and offers static factories
 * that either inflate that layout or wrap a view that was already inflated. Every factory funnels
 * into one of the two deprecated overloads that take a binding component, and those pass
 * R.layout.base_qid_item to ViewDataBinding. The overloads without a component just supply
 * DataBindingUtil's default component. The protected constructor only stores the views, so a
 * concrete subclass must locate them and call it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout;

public abstract class BaseQidItemBinding extends ViewDataBinding {
  @NonNull
  public final QBU_RectangleConstraintLayout QBURectangleConstraintLayout;

  @NonNull
  public final AppCompatImageView ivAccountGraph;

  @NonNull
  public final TextView tvQidPrimaryName;

  @NonNull
  public final TextView tvQidSecondaryInfo;

  @NonNull
  public final TextView tvQidShortName;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass in this package passes 0
   * because the layout observes no fields.
   */
  protected BaseQidItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QBU_RectangleConstraintLayout QBURectangleConstraintLayout,
      AppCompatImageView ivAccountGraph, TextView tvQidPrimaryName, TextView tvQidSecondaryInfo,
      TextView tvQidShortName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.QBURectangleConstraintLayout = QBURectangleConstraintLayout;
    this.ivAccountGraph = ivAccountGraph;
    this.tvQidPrimaryName = tvQidPrimaryName;
    this.tvQidSecondaryInfo = tvQidSecondaryInfo;
    this.tvQidShortName = tvQidShortName;
  }

  @NonNull
  public static BaseQidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseQidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the view still gets root's layout parameters, but the caller must
    // add it to root.
    return ViewDataBinding.<BaseQidItemBinding>inflateInternal(inflater, R.layout.base_qid_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseQidItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseQidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no container layout parameters until the
    // caller adds it somewhere.
    return ViewDataBinding.<BaseQidItemBinding>inflateInternal(inflater, R.layout.base_qid_item, null, false, component);
  }

  public static BaseQidItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseQidItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id to this class.
    return (BaseQidItemBinding)bind(component, view, R.layout.base_qid_item);
  }
}
