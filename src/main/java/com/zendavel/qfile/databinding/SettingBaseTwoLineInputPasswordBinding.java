/*
 * Gives typed access to the views of the setting_base_two_line_input_password layout and to six
 * bindable values kept in protected fields. In this layout the second line, tvSubTitle, is an
 * EditText, and there is an extra ivShowPassword image view. The static inflate and bind methods
 * create or attach an instance through ViewDataBinding. The concrete subclass implements the
 * abstract setters, and the getters return the stored fields as they are.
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
 * Data binding for R.layout.setting_base_two_line_input_password. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingBaseTwoLineInputPasswordBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View bottomDivider;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout ivIconSpace;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivShowPassword;

  /**
   * An EditText, which is a TextView subclass that accepts typed input, unlike the TextView with
   * the same name in the other setting bindings.
   */
  @NonNull
  public final android.widget.EditText tvSubTitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  @Bindable
  protected int mIconResId;

  /**
   * Like the other Boolean fields here, it is null, not false, until a value is stored, so readers
   * must handle three states.
   */
  @Bindable
  protected java.lang.Boolean mShowPassword;

  @Bindable
  protected java.lang.Boolean mShowBottomDivider;

  @Bindable
  protected java.lang.String mPassword;

  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mShowPassIconClickHandler;

  @Bindable
  protected java.lang.String mTitle;

  /**
   * ivIcon and ivShowPassword are both AppCompatImageView, so only the argument order keeps each
   * field pointing at the intended view.
   */
  protected SettingBaseTwoLineInputPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View bottomDivider, androidx.appcompat.widget.AppCompatImageView ivIcon, androidx.constraintlayout.widget.ConstraintLayout ivIconSpace, androidx.appcompat.widget.AppCompatImageView ivShowPassword, android.widget.EditText tvSubTitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.ivShowPassword = ivShowPassword;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setShowPassword(@Nullable java.lang.Boolean showPassword);

  @Nullable
  public java.lang.Boolean getShowPassword() {
    return mShowPassword;
  }

  public abstract void setShowBottomDivider(@Nullable java.lang.Boolean showBottomDivider);

  @Nullable
  public java.lang.Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setPassword(@Nullable java.lang.String password);

  @Nullable
  public java.lang.String getPassword() {
    // Returns the stored String, which is null until a value has been stored.
    return mPassword;
  }

  public abstract void setShowPassIconClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler showPassIconClickHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getShowPassIconClickHandler() {
    return mShowPassIconClickHandler;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  @NonNull
  public static SettingBaseTwoLineInputPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Resolves the default component here and lets the deprecated overload below do the work. That
    // component is null unless one has been registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineInputPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingBaseTwoLineInputPasswordBinding>inflateInternal(inflater, R.layout.setting_base_two_line_input_password, root, attachToRoot, component);
  }

  @NonNull
  public static SettingBaseTwoLineInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingBaseTwoLineInputPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the returned binding's root is a detached
    // view that the caller must place in a hierarchy.
    return ViewDataBinding.<SettingBaseTwoLineInputPasswordBinding>inflateInternal(inflater, R.layout.setting_base_two_line_input_password, null, false, component);
  }

  public static SettingBaseTwoLineInputPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingBaseTwoLineInputPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets or creates the binding of view for setting_base_two_line_input_password and casts it to
    // this type.
    return (SettingBaseTwoLineInputPasswordBinding)bind(component, view, R.layout.setting_base_two_line_input_password);
  }
}
