/*
 * Binds the debug_auto_upload layout to its debug view model, holding final references to the
 * folder and photo auto-upload LinearLayouts and to the current model. Instances come from the
 * static inflate overloads or from wrapping an existing view with bind. All of these pass the same
 * layout id to ViewDataBinding, which builds the concrete subclass that implements setVm.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.setting2.develop.AutoUploadTestFragment;

public abstract class DebugAutoUploadBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llFolderAutoupload;

  @NonNull
  public final LinearLayout llPhotoAutoupload;

  @Bindable
  protected AutoUploadTestFragment.DebugAutoUploadVM mVm;

  /**
   * Both layouts arrive already resolved from the inflated view tree; _localFieldCount sizes the
   * base class's table of observable slots.
   */
  protected DebugAutoUploadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llFolderAutoupload, LinearLayout llPhotoAutoupload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llFolderAutoupload = llFolderAutoupload;
    this.llPhotoAutoupload = llPhotoAutoupload;
  }

  /**
   * Left to the implementation, which stores the model and schedules a rebind of the views that
   * depend on it.
   */
  public abstract void setVm(@Nullable AutoUploadTestFragment.DebugAutoUploadVM vm);

  @Nullable
  public AutoUploadTestFragment.DebugAutoUploadVM getVm() {
    return mVm;
  }

  @NonNull
  public static DebugAutoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DebugAutoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root, so root must then be non-null.
    return ViewDataBinding.<DebugAutoUploadBinding>inflateInternal(inflater, R.layout.debug_auto_upload, root, attachToRoot, component);
  }

  @NonNull
  public static DebugAutoUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DebugAutoUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller chooses the container and
    // layout params later.
    return ViewDataBinding.<DebugAutoUploadBinding>inflateInternal(inflater, R.layout.debug_auto_upload, null, false, component);
  }

  public static DebugAutoUploadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DebugAutoUploadBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind reuses or creates the binding for this layout id; the cast holds only for
    // views inflated from debug_auto_upload.
    return (DebugAutoUploadBinding)bind(component, view, R.layout.debug_auto_upload);
  }
}
