/*
 * Declares the binding type for the file_action_dialog2 layout. It holds final references to ten
 * views passed in by a subclass constructor, plus two bindable values: a Boolean tied to the top
 * group and the filename string. Setting either value is left to a subclass, and the getters here
 * only return the stored field. The static inflate and bind overloads all end in
 * ViewDataBinding.inflateInternal or bind with this layout's resource id; the shorter overloads
 * fill in the default binding component.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;

public abstract class FileActionDialog2Binding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout fileitem;

  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivFolder;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final RecyclerView rvFileActionMenu;

  @NonNull
  public final Group topGroup;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vSelectedBackground;

  /**
   * Null until a subclass setter stores a value. The getter returns the field as it is, null
   * included.
   */
  @Bindable
  protected Boolean mShowTop;

  @Bindable
  protected String mFilename;

  /**
   * The view fields are final and set only here, so the binding keeps the same view objects for
   * its whole life.
   */
  protected FileActionDialog2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout fileitem, ConstraintLayout iconSpace, AppCompatImageView ivFolder,
      Guideline leftBorder, Guideline rightBorder, RecyclerView rvFileActionMenu, Group topGroup,
      TextView tvTitle, View vDivider, View vSelectedBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileitem = fileitem;
    this.iconSpace = iconSpace;
    this.ivFolder = ivFolder;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.rvFileActionMenu = rvFileActionMenu;
    this.topGroup = topGroup;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vSelectedBackground = vSelectedBackground;
  }

  public abstract void setShowTop(@Nullable Boolean showTop);

  @Nullable
  public Boolean getShowTop() {
    return mShowTop;
  }

  public abstract void setFilename(@Nullable String filename);

  @Nullable
  public String getFilename() {
    return mFilename;
  }

  @NonNull
  public static FileActionDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot decides whether the inflated root is added to root or
    // only given root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileActionDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FileActionDialog2Binding>inflateInternal(inflater, R.layout.file_action_dialog2, root, attachToRoot, component);
  }

  @NonNull
  public static FileActionDialog2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FileActionDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<FileActionDialog2Binding>inflateInternal(inflater, R.layout.file_action_dialog2, null, false, component);
  }

  /**
   * Wraps a view already inflated from file_action_dialog2, using the default component.
   */
  public static FileActionDialog2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FileActionDialog2Binding bind(@NonNull View view, @Nullable Object component) {
    return (FileActionDialog2Binding)bind(component, view, R.layout.file_action_dialog2);
  }
}
