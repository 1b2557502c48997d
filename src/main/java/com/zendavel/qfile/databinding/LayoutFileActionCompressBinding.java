/*
 * Holds typed references to the views of the compress action layout plus a CompressViewModel slot,
 * and offers static factories that inflate that layout or bind an existing view of it. Each
 * overload without a component argument forwards DataBindingUtil.getDefaultComponent() to its
 * deprecated counterpart, and that counterpart calls into ViewDataBinding with
 * R.layout.layout_file_action_compress. The view fields are fixed at construction. The model goes
 * in only through the abstract setCompress, which a concrete subclass must supply, and comes back
 * out through getCompress.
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
import com.zendavel.qfile.ui.action.compress.CompressViewModel;

public abstract class LayoutFileActionCompressBinding extends ViewDataBinding {
  @NonNull
  public final Button bActionCompress;

  @NonNull
  public final EditText etCompressFilename;

  @NonNull
  public final EditText etCompressPassword;

  @NonNull
  public final LinearLayout llCompressFormat;

  @NonNull
  public final LinearLayout llCompressLevel;

  @NonNull
  public final LinearLayout llCompressPasswordTitleAllarea;

  @NonNull
  public final LinearLayout llCompressUpdateMode;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView tvCompressFormatText;

  @NonNull
  public final TextView tvCompressShowPasswordToggle;

  @NonNull
  public final TextView tvCompressUpdateModeText;

  @Bindable
  protected CompressViewModel mCompress;

  /**
   * Takes every view already resolved, so this class never looks views up itself.
   */
  protected LayoutFileActionCompressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bActionCompress, EditText etCompressFilename, EditText etCompressPassword,
      LinearLayout llCompressFormat, LinearLayout llCompressLevel,
      LinearLayout llCompressPasswordTitleAllarea, LinearLayout llCompressUpdateMode,
      TextView text1, TextView tvCompressFormatText, TextView tvCompressShowPasswordToggle,
      TextView tvCompressUpdateModeText) {
    // The first three arguments go unchanged to the ViewDataBinding constructor, before any view
    // field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored exactly as passed, with no null check here, so the @NonNull marks rely
    // on the caller passing real views.
    this.bActionCompress = bActionCompress;
    this.etCompressFilename = etCompressFilename;
    this.etCompressPassword = etCompressPassword;
    this.llCompressFormat = llCompressFormat;
    this.llCompressLevel = llCompressLevel;
    this.llCompressPasswordTitleAllarea = llCompressPasswordTitleAllarea;
    this.llCompressUpdateMode = llCompressUpdateMode;
    this.text1 = text1;
    this.tvCompressFormatText = tvCompressFormatText;
    this.tvCompressShowPasswordToggle = tvCompressShowPasswordToggle;
    this.tvCompressUpdateModeText = tvCompressUpdateModeText;
  }

  /**
   * Abstract because the code that stores the model and refreshes the bound views lives in the
   * concrete subclass.
   */
  public abstract void setCompress(@Nullable CompressViewModel compress);

  @Nullable
  public CompressViewModel getCompress() {
    // Returns whatever the subclass last stored, or null if no model has been set yet.
    return mCompress;
  }

  @NonNull
  public static LayoutFileActionCompressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionCompressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.layout_file_action_compress under the given root and returns the binding
    // that inflateInternal builds for it.
    return ViewDataBinding.<LayoutFileActionCompressBinding>inflateInternal(inflater, R.layout.layout_file_action_compress, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionCompressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionCompressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the layout is inflated with no parent and is not attached
    // anywhere.
    return ViewDataBinding.<LayoutFileActionCompressBinding>inflateInternal(inflater, R.layout.layout_file_action_compress, null, false, component);
  }

  public static LayoutFileActionCompressBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionCompressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base binding type returned by bind to this class for callers.
    return (LayoutFileActionCompressBinding)bind(component, view, R.layout.layout_file_action_compress);
  }
}
