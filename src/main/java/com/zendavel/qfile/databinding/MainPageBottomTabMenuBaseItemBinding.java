/*
 * Holds the views and bindable values for the bottom tab menu base item layout: a card, an icon,
 * the icon's container, a title text view and two guidelines. Three bindable values are kept here:
 * an icon resource id, a title and a click handler. Subclasses implement the setters and write the
 * views. The static inflate overloads build a binding by inflating
 * main_page_bottom_tab_menu_base_item, and bind wraps a view of that layout that is already
 * inflated.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class MainPageBottomTabMenuBaseItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvCenter;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final ConstraintLayout ivIconSpace;

  @NonNull
  public final TextView tvNasModelName;

  @NonNull
  public final Guideline vLeft;

  @NonNull
  public final Guideline vRight;

  /**
   * Holds the last value given to setIconResId and is 0 until then; the implementing class reads
   * it when it binds the icon.
   */
  @Bindable
  protected int mIconResId;

  @Bindable
  protected String mTitle;

  @Bindable
  protected ClickHandler mClickHandler;

  /**
   * The subclass finds these views in the inflated hierarchy, so every field is set once here and
   * never reassigned.
   */
  protected MainPageBottomTabMenuBaseItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvCenter, AppCompatImageView ivIcon,
      ConstraintLayout ivIconSpace, TextView tvNasModelName, Guideline vLeft, Guideline vRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvCenter = cvCenter;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.tvNasModelName = tvNasModelName;
    this.vLeft = vLeft;
    this.vRight = vRight;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind, so the view changes on
   * the next binding pass rather than at once.
   */
  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setTitle(String title);

  public String getTitle() {
    return mTitle;
  }

  /**
   * A null handler is accepted; what reaches the card then depends on the implementing class.
   */
  public abstract void setClickHandler(ClickHandler clickHandler);

  public ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static MainPageBottomTabMenuBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component, so callers that never set one get the same result as
    // the deprecated overload called with it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout parameters, and the returned root is
    // left for the caller to add.
    return ViewDataBinding.<MainPageBottomTabMenuBaseItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_base_item, root, attachToRoot, component);
  }

  @NonNull
  public static MainPageBottomTabMenuBaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainPageBottomTabMenuBaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root comes back detached and without parent layout parameters.
    return ViewDataBinding.<MainPageBottomTabMenuBaseItemBinding>inflateInternal(inflater, R.layout.main_page_bottom_tab_menu_base_item, null, false, component);
  }

  public static MainPageBottomTabMenuBaseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainPageBottomTabMenuBaseItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast only holds if view is the root of this layout; bind looks up the binding registered
    // for that layout id.
    return (MainPageBottomTabMenuBaseItemBinding)bind(component, view, R.layout.main_page_bottom_tab_menu_base_item);
  }
}
