/*
 * Holds the views of the extract action layout: a password field and an extract-to field, four
 * rows, three text views and the action button. It also holds one ExtractViewModel variable.
 * Callers get an instance from the static inflate or bind methods. These use DataBindingUtil's
 * default component unless a component is passed, and they end in inflateInternal or bind with the
 * layout_file_action_extract id. A concrete subclass implements setExtract. getExtract only reads
 * the protected mExtract field, which this class never assigns.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.extract.ExtractViewModel;

public abstract class LayoutFileActionExtractBinding extends ViewDataBinding {
  @NonNull
  public final Button bActionExtract;

  /**
   * Both this field and etExtractTo are EditText. The constructor keeps them apart only by
   * parameter position.
   */
  @NonNull
  public final EditText etExtractPassword;

  @NonNull
  public final EditText etExtractTo;

  @NonNull
  public final LinearLayout llExtractFilePath;

  @NonNull
  public final LinearLayout llExtractOverwrite;

  @NonNull
  public final LinearLayout llExtractPasswordTitleAllarea;

  @NonNull
  public final LinearLayout llExtractTo;

  @NonNull
  public final TextView tvExtractFilePath;

  @NonNull
  public final TextView tvExtractOverwrite;

  @NonNull
  public final TextView tvExtractShowPasswordToggle;

  /**
   * Starts as null and is never set here. getExtract keeps returning null until a subclass's
   * setExtract stores a model.
   */
  @Bindable
  protected ExtractViewModel mExtract;

  /**
   * Calls the ViewDataBinding constructor with the component, root and local field count, then
   * records the ten views. Because each field is final, every reference is fixed once construction
   * returns.
   */
  protected LayoutFileActionExtractBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bActionExtract, EditText etExtractPassword,
      EditText etExtractTo, LinearLayout llExtractFilePath, LinearLayout llExtractOverwrite,
      LinearLayout llExtractPasswordTitleAllarea, LinearLayout llExtractTo,
      TextView tvExtractFilePath, TextView tvExtractOverwrite,
      TextView tvExtractShowPasswordToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bActionExtract = bActionExtract;
    this.etExtractPassword = etExtractPassword;
    this.etExtractTo = etExtractTo;
    this.llExtractFilePath = llExtractFilePath;
    this.llExtractOverwrite = llExtractOverwrite;
    this.llExtractPasswordTitleAllarea = llExtractPasswordTitleAllarea;
    this.llExtractTo = llExtractTo;
    this.tvExtractFilePath = tvExtractFilePath;
    this.tvExtractOverwrite = tvExtractOverwrite;
    this.tvExtractShowPasswordToggle = tvExtractShowPasswordToggle;
  }

  /**
   * The Nullable mark allows a null model. What the subclass does with a null model is up to the
   * subclass.
   */
  public abstract void setExtract(@Nullable ExtractViewModel extract);

  @Nullable
  public ExtractViewModel getExtract() {
    return mExtract;
  }

  @NonNull
  public static LayoutFileActionExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Here attachToRoot has its usual LayoutInflater meaning: true inserts the tree into root,
    // false only uses root to build layout parameters.
    return ViewDataBinding.<LayoutFileActionExtractBinding>inflateInternal(inflater, R.layout.layout_file_action_extract, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionExtractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No root is passed and nothing is attached, so the returned view has no parent and the caller
    // must place it.
    return ViewDataBinding.<LayoutFileActionExtractBinding>inflateInternal(inflater, R.layout.layout_file_action_extract, null, false, component);
  }

  public static LayoutFileActionExtractBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionExtractBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a layout_file_action_extract tree. bind chooses
    // the binding type from that layout id.
    return (LayoutFileActionExtractBinding)bind(component, view, R.layout.layout_file_action_extract);
  }
}
