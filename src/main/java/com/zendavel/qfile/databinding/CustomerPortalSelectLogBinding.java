/*
 * Binds the customer_portal_select_log layout to a view model: it holds final references to the
 * layout's check box, item container, icon, spacer, two guidelines and title, plus the current
 * view model. Callers get an instance either by inflating the layout through the static inflate
 * overloads or by wrapping an already inflated view with bind. Every route passes the same layout
 * id to ViewDataBinding, which builds the concrete subclass. That subclass supplies setVm and
 * fills in the view references.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment;

public abstract class CustomerPortalSelectLogBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout clItemRoot;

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

  @Bindable
  protected CustomerPortalFragment.CustomerPortalViewModel mVm;

  /**
   * The views arrive already resolved from the inflated layout; _localFieldCount tells the base
   * class how many observable slots to reserve for this binding.
   */
  protected CustomerPortalSelectLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, ConstraintLayout clItemRoot, Space iconSpace, AppCompatImageView ivIcon,
      Guideline leftBorder, Guideline rightBorder, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.clItemRoot = clItemRoot;
    this.iconSpace = iconSpace;
    this.ivIcon = ivIcon;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation stores the model in mVm, marks its dirty bit and schedules a rebind, so the
   * views reflect the new model on the next binding pass.
   */
  public abstract void setVm(@Nullable CustomerPortalFragment.CustomerPortalViewModel vm);

  @Nullable
  public CustomerPortalFragment.CustomerPortalViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CustomerPortalSelectLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomerPortalSelectLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater rules: when true the inflated tree is added to root, and
    // root may be null only when it is false.
    return ViewDataBinding.<CustomerPortalSelectLogBinding>inflateInternal(inflater, R.layout.customer_portal_select_log, root, attachToRoot, component);
  }

  @NonNull
  public static CustomerPortalSelectLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomerPortalSelectLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the layout's root gets no parent-derived layout params
    // until the caller adds it to a container.
    return ViewDataBinding.<CustomerPortalSelectLogBinding>inflateInternal(inflater, R.layout.customer_portal_select_log, null, false, component);
  }

  public static CustomerPortalSelectLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomerPortalSelectLogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up or creates the binding for this layout id; the cast assumes the view
    // was inflated from customer_portal_select_log.
    return (CustomerPortalSelectLogBinding)bind(component, view, R.layout.customer_portal_select_log);
  }
}
