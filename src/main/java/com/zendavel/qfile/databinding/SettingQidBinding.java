/*
 * Declares the typed handle for the QID settings screen. It exposes the included empty-state
 * binding and the QID list view, and holds a single bindable view model. setVm is abstract, so the
 * subclass decides how a new view model is observed and pushed into the views, while getVm returns
 * the field as last stored. The static inflate and bind methods either inflate
 * R.layout.setting_qid or attach to an existing root, and return the concrete binding.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel;
import com.zendavel.qfile.ui.widget.qid.QidListRecyclerView;

public abstract class SettingQidBinding extends ViewDataBinding {
  /**
   * This is the binding of the included empty-state layout, and its root visibility and click
   * handler are driven from the view model.
   */
  @NonNull
  public final SettingQnapIdEmptyBinding qidEmpty;

  @NonNull
  public final QidListRecyclerView rvQidList;

  /**
   * Stays null until setVm is called. With a null view model, the list is shown and refreshing is
   * off.
   */
  @Bindable
  protected QidSettingsViewModel mVm;

  protected SettingQidBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingQnapIdEmptyBinding qidEmpty, QidListRecyclerView rvQidList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qidEmpty = qidEmpty;
    this.rvQidList = rvQidList;
  }

  @Nullable
  public QidSettingsViewModel getVm() {
    return mVm;
  }

  public abstract void setVm(@Nullable QidSettingsViewModel vm);

  /**
   * Uses the default binding component. When attachToRoot is true, the inflated layout is added to
   * root.
   */
  @NonNull
  public static SettingQidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingQidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingQidBinding>inflateInternal(inflater, R.layout.setting_qid, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so nothing is attached and the root element's layout parameters are
   * not resolved against a container.
   */
  @NonNull
  public static SettingQidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingQidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingQidBinding>inflateInternal(inflater, R.layout.setting_qid, null, false, component);
  }

  /**
   * Attaches to a view that already holds R.layout.setting_qid instead of inflating one. The view
   * must be that layout's root.
   */
  public static SettingQidBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingQidBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingQidBinding)bind(component, view, R.layout.setting_qid);
  }
}
