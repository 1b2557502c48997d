/*
 * Declares the views of the user_prefer_login_method_switch layout: a switch and three text views.
 * It also holds three bindable values, a current-method string, a switch handler and a click
 * handler. Each value has a protected field that its getter returns and an abstract setter left to
 * the implementing class. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component on to the overloads that take one. Those inflate
 * R.layout.user_prefer_login_method_switch or bind a view already inflated from it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class UserPreferLoginMethodSwitchBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat baseSwitch;

  @NonNull
  public final TextView tvConnectionType;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The three fields below are read by their getters as they are, so each is null until its setter
   * stores a value.
   */
  @Bindable
  protected String mCurrentMethod;

  @Bindable
  protected SwitchHandler mSwitchHandler;

  @Bindable
  protected ClickHandler mClickHandler;

  /**
   * The four view arguments are kept in final fields exactly as passed; _localFieldCount sets how
   * many observable slots the base class tracks.
   */
  protected UserPreferLoginMethodSwitchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat baseSwitch, TextView tvConnectionType, TextView tvSubtitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseSwitch = baseSwitch;
    this.tvConnectionType = tvConnectionType;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Storing the string and updating any view that shows it is left to the implementing class;
   * getCurrentMethod only returns the field.
   */
  public abstract void setCurrentMethod(@Nullable String currentMethod);

  @Nullable
  public String getCurrentMethod() {
    return mCurrentMethod;
  }

  /**
   * Handlers are held by reference and attached to views only by the implementing class's binding
   * pass.
   */
  public abstract void setSwitchHandler(@Nullable SwitchHandler switchHandler);

  @Nullable
  public SwitchHandler getSwitchHandler() {
    return mSwitchHandler;
  }

  public abstract void setClickHandler(@Nullable ClickHandler clickHandler);

  @Nullable
  public ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static UserPreferLoginMethodSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null when no default component has been set, and that null is
    // passed on.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.user_prefer_login_method_switch, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UserPreferLoginMethodSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UserPreferLoginMethodSwitchBinding>inflateInternal(inflater, R.layout.user_prefer_login_method_switch, root, attachToRoot, component);
  }

  @NonNull
  public static UserPreferLoginMethodSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.user_prefer_login_method_switch, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UserPreferLoginMethodSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used and nothing is attached, so the caller must add the returned root to a
    // container.
    return ViewDataBinding.<UserPreferLoginMethodSwitchBinding>inflateInternal(inflater, R.layout.user_prefer_login_method_switch, null, false, component);
  }

  public static UserPreferLoginMethodSwitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UserPreferLoginMethodSwitchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from R.layout.user_prefer_login_method_switch; the result is cast to this
    // type.
    return (UserPreferLoginMethodSwitchBinding)bind(component, view, R.layout.user_prefer_login_method_switch);
  }
}
