/*
 * Declares the typed view fields and four bindable state values for the udp_search layout;
 * concrete subclasses implement the setters that push those values into the views. The views,
 * including two nested bindings for the searching and search-failed states, are passed in once
 * through the protected constructor. All static inflate and bind overloads end in
 * ViewDataBinding.inflateInternal or bind with the udp_search layout id, and the shorter overloads
 * fill in DataBindingUtil's default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerListView;

public abstract class UdpSearchBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRescan;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final Guideline glLeft;

  @NonNull
  public final Guideline glRight;

  /**
   * A nested binding, not a view: it wraps its own included layout and is typed to that layout's
   * binding class, as is includeUdpSearchFail.
   */
  @NonNull
  public final UdpSearchingBinding includeSearching;

  @NonNull
  public final UdpSearchFailedBinding includeUdpSearchFail;

  @NonNull
  public final AppCompatImageView ivTitleProgress;

  @NonNull
  public final ServerListView serverListView;

  @NonNull
  public final TextView tvServerCount;

  @NonNull
  public final LinearLayout udpSearchFinish;

  /**
   * A boxed Boolean, so it is null until something assigns it; callers of getShowSearchResult must
   * handle null rather than assume false, and the same applies to the other two Boolean values.
   */
  @Bindable
  protected Boolean mShowSearchResult;

  /**
   * Read through getScannedResult; null until a value is assigned.
   */
  @Bindable
  protected String mScannedResult;

  @Bindable
  protected Boolean mIsSearchFinished;

  @Bindable
  protected Boolean mNoServerFound;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields it
   * tracks; the view arguments are stored as given.
   */
  protected UdpSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRescan, Group contentGroup, Guideline glLeft, Guideline glRight,
      UdpSearchingBinding includeSearching, UdpSearchFailedBinding includeUdpSearchFail,
      AppCompatImageView ivTitleProgress, ServerListView serverListView, TextView tvServerCount,
      LinearLayout udpSearchFinish) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRescan = btnRescan;
    this.contentGroup = contentGroup;
    this.glLeft = glLeft;
    this.glRight = glRight;
    this.includeSearching = includeSearching;
    this.includeUdpSearchFail = includeUdpSearchFail;
    this.ivTitleProgress = ivTitleProgress;
    this.serverListView = serverListView;
    this.tvServerCount = tvServerCount;
    this.udpSearchFinish = udpSearchFinish;
  }

  /**
   * Implemented by subclasses; the matching getter only returns the protected field, so it shows
   * whatever the subclass stored there.
   */
  public abstract void setShowSearchResult(@Nullable Boolean showSearchResult);

  @Nullable
  public Boolean getShowSearchResult() {
    return mShowSearchResult;
  }

  public abstract void setScannedResult(@Nullable String scannedResult);

  @Nullable
  public String getScannedResult() {
    return mScannedResult;
  }

  public abstract void setIsSearchFinished(@Nullable Boolean isSearchFinished);

  @Nullable
  public Boolean getIsSearchFinished() {
    return mIsSearchFinished;
  }

  public abstract void setNoServerFound(@Nullable Boolean noServerFound);

  @Nullable
  public Boolean getNoServerFound() {
    return mNoServerFound;
  }

  @NonNull
  public static UdpSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UdpSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.udp_search and builds the binding for it; attachToRoot decides whether the
    // view is added to root.
    return ViewDataBinding.<UdpSearchBinding>inflateInternal(inflater, R.layout.udp_search, root, attachToRoot, component);
  }

  @NonNull
  public static UdpSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UdpSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false gives a detached view.
    return ViewDataBinding.<UdpSearchBinding>inflateInternal(inflater, R.layout.udp_search, null, false, component);
  }

  @NonNull
  public static UdpSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UdpSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to UdpSearchBinding, so view is expected to come from the udp_search
    // layout.
    return (UdpSearchBinding)bind(component, view, R.layout.udp_search);
  }
}
