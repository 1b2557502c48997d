/*
 * Gives typed access to the views of the decrypt action layout and to one DecryptViewModel layout
 * variable. Every static inflate or bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout, passing the default binding component unless the
 * caller supplies one. The view fields are set once in the constructor and never change. Callers
 * first obtain an instance through inflate or bind, then hand it a model through setDecrypt, which
 * a concrete subclass implements.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.decrypt.DecryptViewModel;

public abstract class LayoutFileActionDecryptBinding extends ViewDataBinding {
  @NonNull
  public final Button bActionDecrypt;

  @NonNull
  public final EditText etEncryptPassword;

  @NonNull
  public final ImageView ivDecryptShowPasswordToggle;

  @NonNull
  public final LinearLayout llDecryptDuplicateFileNamePolicy;

  @NonNull
  public final LinearLayout llDecryptPasswordArea;

  @NonNull
  public final TextView tvDecryptDuplicateFileNamePolicy;

  /**
   * Backs getDecrypt. Nothing in this class assigns it, so it stays null until a subclass's
   * setDecrypt stores a model. The Bindable mark lets data binding notify observers of this
   * property.
   */
  @Bindable
  protected DecryptViewModel mDecrypt;

  /**
   * Passes the binding component, root view and local field count up to ViewDataBinding first,
   * then keeps the child views it was given. Because the fields are final, each reference is fixed
   * for the life of the binding.
   */
  protected LayoutFileActionDecryptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bActionDecrypt, EditText etEncryptPassword, ImageView ivDecryptShowPasswordToggle,
      LinearLayout llDecryptDuplicateFileNamePolicy, LinearLayout llDecryptPasswordArea,
      TextView tvDecryptDuplicateFileNamePolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bActionDecrypt = bActionDecrypt;
    this.etEncryptPassword = etEncryptPassword;
    this.ivDecryptShowPasswordToggle = ivDecryptShowPasswordToggle;
    this.llDecryptDuplicateFileNamePolicy = llDecryptDuplicateFileNamePolicy;
    this.llDecryptPasswordArea = llDecryptPasswordArea;
    this.tvDecryptDuplicateFileNamePolicy = tvDecryptDuplicateFileNamePolicy;
  }

  /**
   * Left to the concrete binding. The Nullable mark means a null model is an accepted argument
   * here.
   */
  public abstract void setDecrypt(@Nullable DecryptViewModel decrypt);

  @Nullable
  public DecryptViewModel getDecrypt() {
    return mDecrypt;
  }

  @NonNull
  public static LayoutFileActionDecryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, but with DataBindingUtil's default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionDecryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Following LayoutInflater rules, attachToRoot true adds the inflated tree to root, while
    // false uses root only for layout parameters. A null root gives neither.
    return ViewDataBinding.<LayoutFileActionDecryptBinding>inflateInternal(inflater, R.layout.layout_file_action_decrypt, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionDecryptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionDecryptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the new view without a parent or container layout
    // parameters, so the caller must add it somewhere.
    return ViewDataBinding.<LayoutFileActionDecryptBinding>inflateInternal(inflater, R.layout.layout_file_action_decrypt, null, false, component);
  }

  public static LayoutFileActionDecryptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionDecryptBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a layout_file_action_decrypt tree, because bind
    // picks the binding class from that layout id.
    return (LayoutFileActionDecryptBinding)bind(component, view, R.layout.layout_file_action_decrypt);
  }
}
