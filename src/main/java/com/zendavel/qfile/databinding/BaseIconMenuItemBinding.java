/*
 * Abstract binding for base_icon_menu_item. It gives access to an icon, a spacer, two guidelines
 * and a title, plus one bindable flag, hasIcon. Its inflate and bind factories pass the layout id
 * to the data binding library, which returns a concrete subclass because this class cannot be
 * instantiated. That subclass implements setHasIcon, while getHasIcon returns only the last value
 * stored in mHasIcon.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class BaseIconMenuItemBinding extends ViewDataBinding {
  @NonNull
  public final Space iconSpace;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setHasIcon runs. The boxed Boolean type lets it stay unset rather than default to
   * false.
   */
  @Bindable
  protected Boolean mHasIcon;

  /**
   * The views arrive already looked up by the library. The constructor only stores them and passes
   * the local field count on to ViewDataBinding.
   */
  protected BaseIconMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space iconSpace, AppCompatImageView ivIcon, Guideline leftBorder, Guideline rightBorder,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconSpace = iconSpace;
    this.ivIcon = ivIcon;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvTitle = tvTitle;
  }

  public abstract void setHasIcon(@Nullable Boolean HasIcon);

  @Nullable
  public Boolean getHasIcon() {
    return mHasIcon;
  }

  /**
   * Uses the default binding component. With attachToRoot true, the result is added to root.
   */
  @NonNull
  public static BaseIconMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseIconMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseIconMenuItemBinding>inflateInternal(inflater, R.layout.base_icon_menu_item, root, attachToRoot, component);
  }

  /**
   * Passes no parent and no attaching, so the caller must place getRoot() in a container.
   */
  @NonNull
  public static BaseIconMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseIconMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseIconMenuItemBinding>inflateInternal(inflater, R.layout.base_icon_menu_item, null, false, component);
  }

  public static BaseIconMenuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes this layout's id so the binding created for the view belongs to this layout, which is
   * what makes the cast hold.
   */
  @Deprecated
  public static BaseIconMenuItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (BaseIconMenuItemBinding)bind(component, view, R.layout.base_icon_menu_item);
  }
}
