/*
 * Gives typed access to a layout holding a RecyclerView and a SearchView, plus a bindable search
 * key string. The static inflate methods inflate base_simple_recyclerview_with_search through
 * ViewDataBinding.inflateInternal, and bind attaches to a view already inflated from that layout.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, so every path ends in one of two library calls with this layout id. The key is
 * written through the abstract setSearchKey in a concrete subclass and read back from mSearchKey.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;

public abstract class BaseSimpleRecyclerviewWithSearchBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvBaseRecyclerList;

  @NonNull
  public final SearchView searchView;

  @Bindable
  protected String mSearchKey;

  protected BaseSimpleRecyclerviewWithSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvBaseRecyclerList, SearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvBaseRecyclerList = rvBaseRecyclerList;
    this.searchView = searchView;
  }

  /**
   * Only declared here, so how the key reaches mSearchKey and the views is decided by the concrete
   * subclass.
   */
  public abstract void setSearchKey(@Nullable String SearchKey);

  @Nullable
  public String getSearchKey() {
    return mSearchKey;
  }

  @NonNull
  public static BaseSimpleRecyclerviewWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseSimpleRecyclerviewWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseSimpleRecyclerviewWithSearchBinding>inflateInternal(inflater, R.layout.base_simple_recyclerview_with_search, root, attachToRoot, component);
  }

  @NonNull
  public static BaseSimpleRecyclerviewWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseSimpleRecyclerviewWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false the inflated root is returned unattached, and the layout
    // parameters in its XML are not resolved against any parent.
    return ViewDataBinding.<BaseSimpleRecyclerviewWithSearchBinding>inflateInternal(inflater, R.layout.base_simple_recyclerview_with_search, null, false, component);
  }

  public static BaseSimpleRecyclerviewWithSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseSimpleRecyclerviewWithSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from this same layout; the layout id lets
    // ViewDataBinding.bind pick the matching binding.
    return (BaseSimpleRecyclerviewWithSearchBinding)bind(component, view, R.layout.base_simple_recyclerview_with_search);
  }
}
