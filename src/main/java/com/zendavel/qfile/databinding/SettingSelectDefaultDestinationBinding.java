/*
 * Abstract binding for R.layout.setting_select_default_destination, which holds three title/path
 * text pairs, a custom-path row and an included loading-progress binding, all driven by one view
 * model variable, mVm. SettingSelectDefaultDestinationBindingImpl reads LiveData from that view
 * model to fill the texts and enable states. This class holds only the views, the variable and the
 * inflate and bind factories.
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

/**
 * Data binding for R.layout.setting_select_default_destination. The default auto-upload folder choice: the Qsync, home and Multimedia folders the NAS has, or a folder the user picks, over a loading indicator.
 */
public abstract class SettingSelectDefaultDestinationBinding extends ViewDataBinding {
  /**
   * The included progress layout is a binding object of its own; the Impl passes invalidation,
   * pending checks and the lifecycle owner on to it.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.BaseLoadingProgress2Binding loadingProgress;

  /**
   * The only path row without a paired title view.
   */
  @NonNull
  public final android.widget.TextView tvCustomPath;

  @NonNull
  public final android.widget.TextView tvHomePath;

  /**
   * The Impl only enables or disables title views, together with their paths; it never sets their
   * text.
   */
  @NonNull
  public final android.widget.TextView tvHomeTitle;

  @NonNull
  public final android.widget.TextView tvMultimediaPath;

  @NonNull
  public final android.widget.TextView tvMultimediaTitle;

  @NonNull
  public final android.widget.TextView tvQsyncPath;

  @NonNull
  public final android.widget.TextView tvQsyncTitle;

  /**
   * This one view model supplies every path, enable flag, loading flag and click handler the Impl
   * binds.
   */
  @Bindable
  protected com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultFolderFragment.DefaultPathVm mVm;

  /**
   * Stores the nested binding and seven text views as passed; the final fields are never
   * reassigned.
   */
  protected SettingSelectDefaultDestinationBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zendavel.qfile.databinding.BaseLoadingProgress2Binding loadingProgress, android.widget.TextView tvCustomPath, android.widget.TextView tvHomePath, android.widget.TextView tvHomeTitle, android.widget.TextView tvMultimediaPath, android.widget.TextView tvMultimediaTitle, android.widget.TextView tvQsyncPath, android.widget.TextView tvQsyncTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgress = loadingProgress;
    this.tvCustomPath = tvCustomPath;
    this.tvHomePath = tvHomePath;
    this.tvHomeTitle = tvHomeTitle;
    this.tvMultimediaPath = tvMultimediaPath;
    this.tvMultimediaTitle = tvMultimediaTitle;
    this.tvQsyncPath = tvQsyncPath;
    this.tvQsyncTitle = tvQsyncTitle;
  }

  /**
   * Abstract so the Impl can mark bit 0x1 and request a rebind along with storing mVm.
   */
  public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultFolderFragment.DefaultPathVm vm);

  @Nullable
  public com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultFolderFragment.DefaultPathVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingSelectDefaultDestinationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSelectDefaultDestinationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.setting_select_default_destination and creates its
    // binding; attachToRoot decides whether the view joins root.
    return ViewDataBinding.<SettingSelectDefaultDestinationBinding>inflateInternal(inflater, R.layout.setting_select_default_destination, root, attachToRoot, component);
  }

  @NonNull
  public static SettingSelectDefaultDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSelectDefaultDestinationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the caller adds getRoot() to a parent.
    return ViewDataBinding.<SettingSelectDefaultDestinationBinding>inflateInternal(inflater, R.layout.setting_select_default_destination, null, false, component);
  }

  @NonNull
  public static SettingSelectDefaultDestinationBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingSelectDefaultDestinationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.setting_select_default_destination.
    return (SettingSelectDefaultDestinationBinding)bind(component, view, R.layout.setting_select_default_destination);
  }
}
