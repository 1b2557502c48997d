/*
 * Wraps the encrypt action layout: it keeps the password field, the switch, the rows and the text
 * views as final fields, and it exposes one EncryptViewModel variable. Instances come only from
 * the static inflate or bind methods. Those without a component argument supply DataBindingUtil's
 * default component and delegate to the deprecated overloads. The overloads that do the work call
 * inflateInternal or bind with the layout_file_action_encrypt id. The model reaches the binding
 * through setEncrypt, which this abstract class leaves to its subclass.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.encrypt.EncryptViewModel;

public abstract class LayoutFileActionEncryptBinding extends ViewDataBinding {
  @NonNull
  public final Button bActionEncrypt;

  @NonNull
  public final EditText etEncryptPassword;

  @NonNull
  public final LinearLayout llEncryptAndReplaceOriginalfile;

  @NonNull
  public final LinearLayout llEncryptDuplicateFileNamePolicy;

  @NonNull
  public final LinearLayout llEncryptPasswordTitleAllarea;

  /**
   * SwitchCompat from appcompat, not the platform Switch. Code that reads or sets its checked
   * state must use this type.
   */
  @NonNull
  public final SwitchCompat scEncrypt;

  @NonNull
  public final TextView tvEncryptDuplicateFileNamePolicy;

  @NonNull
  public final TextView tvEncryptShowPasswordToggle;

  /**
   * Returned by getEncrypt. This class never writes it, so it reads null until a subclass's
   * setEncrypt has run.
   */
  @Bindable
  protected EncryptViewModel mEncrypt;

  /**
   * ViewDataBinding gets the component, root and local field count before the eight views are
   * stored. The order of the view parameters must match the subclass call, because several share a
   * type and would not fail at compile time if swapped.
   */
  protected LayoutFileActionEncryptBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bActionEncrypt, EditText etEncryptPassword,
      LinearLayout llEncryptAndReplaceOriginalfile, LinearLayout llEncryptDuplicateFileNamePolicy,
      LinearLayout llEncryptPasswordTitleAllarea, SwitchCompat scEncrypt,
      TextView tvEncryptDuplicateFileNamePolicy, TextView tvEncryptShowPasswordToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bActionEncrypt = bActionEncrypt;
    this.etEncryptPassword = etEncryptPassword;
    this.llEncryptAndReplaceOriginalfile = llEncryptAndReplaceOriginalfile;
    this.llEncryptDuplicateFileNamePolicy = llEncryptDuplicateFileNamePolicy;
    this.llEncryptPasswordTitleAllarea = llEncryptPasswordTitleAllarea;
    this.scEncrypt = scEncrypt;
    this.tvEncryptDuplicateFileNamePolicy = tvEncryptDuplicateFileNamePolicy;
    this.tvEncryptShowPasswordToggle = tvEncryptShowPasswordToggle;
  }

  /**
   * Implemented by the concrete binding. A null model is allowed by the annotation.
   */
  public abstract void setEncrypt(@Nullable EncryptViewModel encrypt);

  @Nullable
  public EncryptViewModel getEncrypt() {
    return mEncrypt;
  }

  @NonNull
  public static LayoutFileActionEncryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionEncryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The attach flag follows LayoutInflater: true places the tree inside root, false borrows only
    // root's layout parameters.
    return ViewDataBinding.<LayoutFileActionEncryptBinding>inflateInternal(inflater, R.layout.layout_file_action_encrypt, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionEncryptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionEncryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root and no attach, the returned root view is detached, and adding it to a parent is
    // the caller's job.
    return ViewDataBinding.<LayoutFileActionEncryptBinding>inflateInternal(inflater, R.layout.layout_file_action_encrypt, null, false, component);
  }

  public static LayoutFileActionEncryptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionEncryptBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding returned for the layout id is cast to this type. The view must therefore be the
    // root of layout_file_action_encrypt.
    return (LayoutFileActionEncryptBinding)bind(component, view, R.layout.layout_file_action_encrypt);
  }
}
