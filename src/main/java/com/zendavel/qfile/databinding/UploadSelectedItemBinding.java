/*
 * Declares the views of the upload_selected_item layout and one bindable title value, and leaves
 * setTitle to the implementing binding class. The inflate and bind overloads without a component
 * pass DataBindingUtil's default component on to the overloads that take one. Those inflate
 * R.layout.upload_selected_item through ViewDataBinding.inflateInternal, or bind a view already
 * inflated from it. The view fields are final and assigned once in the constructor, so code
 * holding a binding reads them directly.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class UploadSelectedItemBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout iconSpace;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivFolder;

  @NonNull
  public final AppCompatImageView ivRename;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vSelectedBackground;

  /**
   * Holds the value last given to setTitle. getTitle returns it, and UploadSelectedItemBindingImpl
   * copies it into tvTitle on its next binding pass.
   */
  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass watches. The view
   * arguments are stored exactly as passed, with no null checks.
   */
  protected UploadSelectedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierIcon, ConstraintLayout clContent, ConstraintLayout iconSpace,
      AppCompatImageView ivDelete, AppCompatImageView ivFolder, AppCompatImageView ivRename,
      TextView tvTitle, View vSelectedBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierIcon = barrierIcon;
    this.clContent = clContent;
    this.iconSpace = iconSpace;
    this.ivDelete = ivDelete;
    this.ivFolder = ivFolder;
    this.ivRename = ivRename;
    this.tvTitle = tvTitle;
    this.vSelectedBackground = vSelectedBackground;
  }

  /**
   * UploadSelectedItemBindingImpl stores the value in mTitle and requests a rebind, so tvTitle
   * changes on the next pass, not at once.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static UploadSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null when no default component has been set, and that null is
    // passed on.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.upload_selected_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UploadSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UploadSelectedItemBinding>inflateInternal(inflater, R.layout.upload_selected_item, root, attachToRoot, component);
  }

  @NonNull
  public static UploadSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.upload_selected_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UploadSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root is detached, and the caller must
    // add it to a container.
    return ViewDataBinding.<UploadSelectedItemBinding>inflateInternal(inflater, R.layout.upload_selected_item, null, false, component);
  }

  public static UploadSelectedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UploadSelectedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from R.layout.upload_selected_item; the result is cast to this type.
    return (UploadSelectedItemBinding)bind(component, view, R.layout.upload_selected_item);
  }
}
