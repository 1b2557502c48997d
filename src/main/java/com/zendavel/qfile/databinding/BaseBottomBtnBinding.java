/*
 * Gives code a handle on the base_bottom_btn layout. It holds the layout's single button and three
 * bindable properties: an enabled flag, the label text and a ClickHandler. The setters are
 * abstract, so pushing these values into btnSecond is left to a subclass, and each getter returns
 * whatever the last set stored, or null before any set. inflate goes through
 * ViewDataBinding.inflateInternal with R.layout.base_bottom_btn, and bind wraps a view of that
 * layout that is already inflated.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class BaseBottomBtnBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSecond;

  /**
   * Boxed Boolean, so it has three states: true, false, or null when never set.
   */
  @Bindable
  protected Boolean mIsEnable;

  @Bindable
  protected String mBtnText;

  @Bindable
  protected ClickHandler mBtnClickHandler;

  protected BaseBottomBtnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSecond = btnSecond;
  }

  public abstract void setIsEnable(@Nullable Boolean isEnable);

  @Nullable
  public Boolean getIsEnable() {
    return mIsEnable;
  }

  public abstract void setBtnText(@Nullable String btnText);

  @Nullable
  public String getBtnText() {
    return mBtnText;
  }

  public abstract void setBtnClickHandler(@Nullable ClickHandler btnClickHandler);

  @Nullable
  public ClickHandler getBtnClickHandler() {
    return mBtnClickHandler;
  }

  /**
   * Overloads without a component use DataBindingUtil.getDefaultComponent; with attachToRoot
   * false, root only lends its layout parameters.
   */
  @NonNull
  public static BaseBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseBottomBtnBinding>inflateInternal(inflater, R.layout.base_bottom_btn, root, attachToRoot, component);
  }

  @NonNull
  public static BaseBottomBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Never attaches, since the parent is null and attachToRoot is false, so the caller must add
    // the returned root itself.
    return ViewDataBinding.<BaseBottomBtnBinding>inflateInternal(inflater, R.layout.base_bottom_btn, null, false, component);
  }

  public static BaseBottomBtnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseBottomBtnBinding bind(@NonNull View view, @Nullable Object component) {
    return (BaseBottomBtnBinding)bind(component, view, R.layout.base_bottom_btn);
  }
}
