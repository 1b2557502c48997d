/*
 * Declares the binding type for the file_detail layout. It keeps final references to one plain
 * view, two guidelines and seven nested bindings: six Base2lineItemBinding groups and one
 * BaseFileItemBinding. It also holds eight bindable strings that describe a file. Each string has
 * an abstract setter for a subclass to implement and a getter that returns the stored field. The
 * inflate and bind overloads resolve to ViewDataBinding.inflateInternal or bind with the
 * file_detail resource id; the shorter overloads use the default component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class FileDetailBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  /**
   * Held as a binding object rather than a view, so the included layout's own views and variables
   * are reached through it.
   */
  @NonNull
  public final BaseFileItemBinding includeFileItem;

  @NonNull
  public final Base2lineItemBinding itemsGroup;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Base2lineItemBinding modifiedGroup;

  @NonNull
  public final Base2lineItemBinding recordTimeGroup;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final Base2lineItemBinding serverNameGroup;

  @NonNull
  public final Base2lineItemBinding sizeGroup;

  @NonNull
  public final Base2lineItemBinding statusGroup;

  /**
   * All eight string fields default to null and stay null until a subclass setter stores a value,
   * so every getter can return null.
   */
  @Bindable
  protected String mFilename;

  @Bindable
  protected String mType;

  @Bindable
  protected String mSize;

  @Bindable
  protected String mPath;

  @Bindable
  protected String mModifiedDate;

  @Bindable
  protected String mRecordTimeTitle;

  @Bindable
  protected String mRecordDate;

  @Bindable
  protected String mOwner;

  protected FileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, BaseFileItemBinding includeFileItem, Base2lineItemBinding itemsGroup,
      Guideline leftBorder, Base2lineItemBinding modifiedGroup,
      Base2lineItemBinding recordTimeGroup, Guideline rightBorder,
      Base2lineItemBinding serverNameGroup, Base2lineItemBinding sizeGroup,
      Base2lineItemBinding statusGroup) {
    // The nested binding fields are final and assigned only here, so callers always reach the same
    // included bindings for the life of this object.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.includeFileItem = includeFileItem;
    this.itemsGroup = itemsGroup;
    this.leftBorder = leftBorder;
    this.modifiedGroup = modifiedGroup;
    this.recordTimeGroup = recordTimeGroup;
    this.rightBorder = rightBorder;
    this.serverNameGroup = serverNameGroup;
    this.sizeGroup = sizeGroup;
    this.statusGroup = statusGroup;
  }

  public abstract void setFilename(@Nullable String filename);

  @Nullable
  public String getFilename() {
    return mFilename;
  }

  public abstract void setType(@Nullable String type);

  @Nullable
  public String getType() {
    return mType;
  }

  public abstract void setSize(@Nullable String size);

  @Nullable
  public String getSize() {
    return mSize;
  }

  public abstract void setPath(@Nullable String path);

  @Nullable
  public String getPath() {
    return mPath;
  }

  public abstract void setModifiedDate(@Nullable String modifiedDate);

  @Nullable
  public String getModifiedDate() {
    return mModifiedDate;
  }

  public abstract void setRecordTimeTitle(@Nullable String recordTimeTitle);

  @Nullable
  public String getRecordTimeTitle() {
    return mRecordTimeTitle;
  }

  public abstract void setRecordDate(@Nullable String recordDate);

  @Nullable
  public String getRecordDate() {
    return mRecordDate;
  }

  public abstract void setOwner(@Nullable String owner);

  @Nullable
  public String getOwner() {
    return mOwner;
  }

  @NonNull
  public static FileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, attachToRoot set to false with a non-null root still applies root's
    // layout parameters to the inflated view.
    return ViewDataBinding.<FileDetailBinding>inflateInternal(inflater, R.layout.file_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container layout parameters are applied and the caller
    // attaches the root itself.
    return ViewDataBinding.<FileDetailBinding>inflateInternal(inflater, R.layout.file_detail, null, false, component);
  }

  /**
   * Wraps a view already inflated from file_detail, using the default component.
   */
  public static FileDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FileDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (FileDetailBinding)bind(component, view, R.layout.file_detail);
  }
}
