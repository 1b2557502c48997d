/*
 * Declares the views of the base_photo_view layout, a blurred background ImageView and a zoomable
 * TagableImageViewMatrix, plus a bindable isLoading value that a subclass must apply in
 * setIsLoading. Every inflate and bind overload ends in the base_photo_view layout and uses the
 * default binding component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.common.imagezoom.TagableImageViewMatrix;
import com.zendavel.qfile.R;

public abstract class BasePhotoViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blurBackground;

  @NonNull
  public final TagableImageViewMatrix photoDisplayer;

  /**
   * A nullable Boolean rather than a primitive, so it stays null until a subclass setter stores a
   * value, and getIsLoading can return null.
   */
  @Bindable
  protected Boolean mIsLoading;

  protected BasePhotoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView blurBackground, TagableImageViewMatrix photoDisplayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurBackground = blurBackground;
    this.photoDisplayer = photoDisplayer;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static BasePhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the root is used only for layout parameters and the caller must add
    // the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BasePhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BasePhotoViewBinding>inflateInternal(inflater, R.layout.base_photo_view, root, attachToRoot, component);
  }

  @NonNull
  public static BasePhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BasePhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller chooses where to add the view.
    return ViewDataBinding.<BasePhotoViewBinding>inflateInternal(inflater, R.layout.base_photo_view, null, false, component);
  }

  public static BasePhotoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BasePhotoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view against base_photo_view and casts the result to this type.
    return (BasePhotoViewBinding)bind(component, view, R.layout.base_photo_view);
  }
}
