/*
 * Binds the dialog_select_render_device layout to typed references for its two buttons, a refresh
 * container, a list wrapper, a RecyclerView, a title and a divider, plus a bindable
 * RenderSelectVm. The static inflate and bind overloads all reach ViewDataBinding with this layout
 * id, using DataBindingUtil's default component when none is passed. The view fields are fixed by
 * the constructor, while the view model is read through getVm and assigned through setVm, which a
 * concrete subclass implements.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog.RenderSelectVm;

public abstract class DialogSelectRenderDeviceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final RelativeLayout flRefresh;

  @NonNull
  public final LinearLayout llListWrapper;

  @NonNull
  public final RecyclerView rvBase;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final View vDivider;

  /**
   * Observable vm property behind getVm; it holds null until something assigns it.
   */
  @Bindable
  protected RenderSelectVm mVm;

  protected DialogSelectRenderDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNegative, Button btnPositive, RelativeLayout flRefresh,
      LinearLayout llListWrapper, RecyclerView rvBase, TextView tvDialogTitle, View vDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.flRefresh = flRefresh;
    this.llListWrapper = llListWrapper;
    this.rvBase = rvBase;
    this.tvDialogTitle = tvDialogTitle;
    this.vDivider = vDivider;
  }

  /**
   * Abstract, so storing the view model into mVm and any refresh of the bound views is left to the
   * concrete subclass.
   */
  public abstract void setVm(@Nullable RenderSelectVm vm);

  @Nullable
  public RenderSelectVm getVm() {
    return mVm;
  }

  @NonNull
  public static DialogSelectRenderDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSelectRenderDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSelectRenderDeviceBinding>inflateInternal(inflater, R.layout.dialog_select_render_device, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSelectRenderDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSelectRenderDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must attach the returned root itself.
    return ViewDataBinding.<DialogSelectRenderDeviceBinding>inflateInternal(inflater, R.layout.dialog_select_render_device, null, false, component);
  }

  public static DialogSelectRenderDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSelectRenderDeviceBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // Casts the ViewDataBinding returned for this layout id back to this binding type.
    return (DialogSelectRenderDeviceBinding)bind(component, view, R.layout.dialog_select_render_device);
  }
}
