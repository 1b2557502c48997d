/*
 * Abstract binding for base_remote_play_view that exposes the overlay image and one bindable,
 * nullable Boolean, showNoContent. The getter returns the stored field. The setter is abstract, so
 * a subclass can store the value, mark it dirty and request a rebind. The static inflate and bind
 * overloads all reduce to ViewDataBinding calls with R.layout.base_remote_play_view, using
 * DataBindingUtil's default component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseRemotePlayViewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView playerOverlayMultizone;

  /**
   * Boxed and nullable; it is null until a setter runs, and the implementation in this package
   * unboxes null as false when binding.
   */
  @Bindable
  protected Boolean mShowNoContent;

  protected BaseRemotePlayViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView playerOverlayMultizone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerOverlayMultizone = playerOverlayMultizone;
  }

  public abstract void setShowNoContent(@Nullable Boolean showNoContent);

  @Nullable
  public Boolean getShowNoContent() {
    return mShowNoContent;
  }

  @NonNull
  public static BaseRemotePlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseRemotePlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; root supplies layout
    // parameters either way.
    return ViewDataBinding.<BaseRemotePlayViewBinding>inflateInternal(inflater, R.layout.base_remote_play_view, root, attachToRoot, component);
  }

  @NonNull
  public static BaseRemotePlayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseRemotePlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result has no parent; the caller places it in a container.
    return ViewDataBinding.<BaseRemotePlayViewBinding>inflateInternal(inflater, R.layout.base_remote_play_view, null, false, component);
  }

  public static BaseRemotePlayViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseRemotePlayViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id to this class.
    return (BaseRemotePlayViewBinding)bind(component, view, R.layout.base_remote_play_view);
  }
}
