/*
 * Declares the binding for the sharelink_detail layout. It holds references to three
 * Base2lineItemBinding groups, a BaseFileItemBinding, a divider and two guidelines, plus four
 * String variables for link name, path, owner and expiration date. The setters are abstract, so a
 * concrete subclass decides how values reach the views, while the getters just read the protected
 * fields. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.sharelink_detail; the overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent().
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

public abstract class SharelinkDetailBinding extends ViewDataBinding {
  @NonNull
  public final Base2lineItemBinding destinationGroup;

  @NonNull
  public final View divider;

  @NonNull
  public final BaseFileItemBinding includeFileItem;

  @NonNull
  public final Base2lineItemBinding itemsGroup;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final Base2lineItemBinding serverNameGroup;

  /**
   * Protected so the subclass can write it; getLinkName returns this field directly, so it
   * reflects only what has been stored here.
   */
  @Bindable
  protected String mLinkName;

  @Bindable
  protected String mPath;

  @Bindable
  protected String mOwner;

  @Bindable
  protected String mExpirationDate;

  /**
   * Protected, so instances come only from subclasses; _localFieldCount is forwarded unchanged to
   * ViewDataBinding.
   */
  protected SharelinkDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base2lineItemBinding destinationGroup, View divider, BaseFileItemBinding includeFileItem,
      Base2lineItemBinding itemsGroup, Guideline leftBorder, Guideline rightBorder,
      Base2lineItemBinding serverNameGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.destinationGroup = destinationGroup;
    this.divider = divider;
    this.includeFileItem = includeFileItem;
    this.itemsGroup = itemsGroup;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.serverNameGroup = serverNameGroup;
  }

  public abstract void setLinkName(@Nullable String linkName);

  @Nullable
  public String getLinkName() {
    return mLinkName;
  }

  public abstract void setPath(@Nullable String path);

  @Nullable
  public String getPath() {
    return mPath;
  }

  public abstract void setOwner(@Nullable String owner);

  @Nullable
  public String getOwner() {
    return mOwner;
  }

  public abstract void setExpirationDate(@Nullable String expirationDate);

  @Nullable
  public String getExpirationDate() {
    return mExpirationDate;
  }

  @NonNull
  public static SharelinkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SharelinkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this class, so no cast is needed at
    // the call site.
    return ViewDataBinding.<SharelinkDetailBinding>inflateInternal(inflater, R.layout.sharelink_detail, root, attachToRoot, component);
  }

  @NonNull
  public static SharelinkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SharelinkDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view comes back unattached.
    return ViewDataBinding.<SharelinkDetailBinding>inflateInternal(inflater, R.layout.sharelink_detail, null, false, component);
  }

  @NonNull
  public static SharelinkDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SharelinkDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which layout the existing view belongs to; the result is
    // cast back to this class.
    return (SharelinkDetailBinding)bind(component, view, R.layout.sharelink_detail);
  }
}
