/*
 * Base type for the binding of the render_device_icon_item layout. It holds the layout's icon
 * container, image and title views as final fields, plus one bindable Boolean. Static factories
 * either inflate the layout or attach to a view already inflated from it. A subclass supplies
 * setHasIcon and the view updates, so callers get an instance from inflate or bind and then set
 * the flag.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class RenderDeviceIconItemBinding extends ViewDataBinding {
  /**
   * View references passed in by the subclass constructor; they stay fixed for the life of the
   * binding.
   */
  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds whatever setHasIcon last stored, which may be null; the getter returns it unchanged.
   */
  @Bindable
  protected Boolean mHasIcon;

  protected RenderDeviceIconItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout iconSpace, AppCompatImageView ivIcon, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconSpace = iconSpace;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  public abstract void setHasIcon(@Nullable Boolean hasIcon);

  @Nullable
  public Boolean getHasIcon() {
    return mHasIcon;
  }

  /**
   * Delegates with the default data binding component; with attachToRoot true the inflated root is
   * added to root.
   */
  @NonNull
  public static RenderDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RenderDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RenderDeviceIconItemBinding>inflateInternal(inflater, R.layout.render_device_icon_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root view
   * itself.
   */
  @NonNull
  public static RenderDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RenderDeviceIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RenderDeviceIconItemBinding>inflateInternal(inflater, R.layout.render_device_icon_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from render_device_icon_item, using the default component.
   */
  public static RenderDeviceIconItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RenderDeviceIconItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (RenderDeviceIconItemBinding)bind(component, view, R.layout.render_device_icon_item);
  }
}
