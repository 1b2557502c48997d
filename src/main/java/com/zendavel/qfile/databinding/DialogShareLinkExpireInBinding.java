/*
 * Declares the data-binding base for the dialog_share_link_expire_in layout, exposing its two
 * NumberPickers as npDay and npHour. Every static inflate and bind method resolves to
 * ViewDataBinding's inflateInternal or bind with that layout id, filling in DataBindingUtil's
 * default component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class DialogShareLinkExpireInBinding extends ViewDataBinding {
  public final NumberPicker npDay;

  public final NumberPicker npHour;

  protected DialogShareLinkExpireInBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NumberPicker npDay, NumberPicker npHour) {
    // Hands the binding component, root view and local field count to ViewDataBinding, then stores
    // the two pickers exactly as passed in.
    super((Object) _bindingComponent, _root, _localFieldCount);
    this.npDay = npDay;
    this.npHour = npHour;
  }

  @NonNull
  public static DialogShareLinkExpireInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShareLinkExpireInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and the
    // caller must add it to a view.
    return ViewDataBinding.<DialogShareLinkExpireInBinding>inflateInternal(inflater, R.layout.dialog_share_link_expire_in, null, false, component);
  }

  @NonNull
  public static DialogShareLinkExpireInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a root with attachToRoot false lets the parent supply layout parameters while
    // leaving the view detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShareLinkExpireInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogShareLinkExpireInBinding>inflateInternal(inflater, R.layout.dialog_share_link_expire_in, root, attachToRoot, component);
  }

  public static DialogShareLinkExpireInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogShareLinkExpireInBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view was inflated from dialog_share_link_expire_in.
    return (DialogShareLinkExpireInBinding)bind(component, view, R.layout.dialog_share_link_expire_in);
  }
}
