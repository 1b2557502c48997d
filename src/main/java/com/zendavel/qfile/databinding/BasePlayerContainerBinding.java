/*
 * Holds the two views of the base_player_container layout, a FrameLayout panel region and a
 * FragmentContainerView that hosts fragments, without any bindable variables. The inflate and bind
 * overloads all resolve to that layout, falling back to the default binding component when none is
 * passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.zendavel.qfile.R;

public abstract class BasePlayerContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout pannelRegion;

  @NonNull
  public final FragmentContainerView replaceTarget;

  /**
   * The views arrive already located by the subclass, which passes them in with the local field
   * count.
   */
  protected BasePlayerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout pannelRegion, FragmentContainerView replaceTarget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pannelRegion = pannelRegion;
    this.replaceTarget = replaceTarget;
  }

  @NonNull
  public static BasePlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the four-argument variant is the one that actually
    // inflates base_player_container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BasePlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BasePlayerContainerBinding>inflateInternal(inflater, R.layout.base_player_container, root, attachToRoot, component);
  }

  @NonNull
  public static BasePlayerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BasePlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return ViewDataBinding.<BasePlayerContainerBinding>inflateInternal(inflater, R.layout.base_player_container, null, false, component);
  }

  public static BasePlayerContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BasePlayerContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view against base_player_container and casts the result to this type.
    return (BasePlayerContainerBinding)bind(component, view, R.layout.base_player_container);
  }
}
