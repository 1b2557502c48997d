/*
 * Data-binding base for the album_date_filter_fragment layout. It exposes the apply group, the
 * apply button, two guidelines and a tilde text view, plus a bindable
 * AlbumDateFilterFragment.PanelVm held in mVm. Every creation path funnels into ViewDataBinding
 * with this layout's ID. The shorter overloads fill in DataBindingUtil.getDefaultComponent(), and
 * the one-argument inflate also supplies a null root that is not attached. setVm is abstract here,
 * while getVm simply returns mVm.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.album.AlbumDateFilterFragment;

public abstract class AlbumDateFilterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout applyGroup;

  @NonNull
  public final Button btnApplyFilter;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final TextView tvTilde;

  @Bindable
  protected AlbumDateFilterFragment.PanelVm mVm;

  protected AlbumDateFilterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout applyGroup, Button btnApplyFilter, Guideline leftBorder,
      Guideline rightBorder, TextView tvTilde) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyGroup = applyGroup;
    this.btnApplyFilter = btnApplyFilter;
    this.leftBorder = leftBorder;
    this.rightBorder = rightBorder;
    this.tvTilde = tvTilde;
  }

  /**
   * Abstract, so how a new PanelVm reaches the views is up to the concrete subclass.
   */
  public abstract void setVm(@Nullable AlbumDateFilterFragment.PanelVm vm);

  @Nullable
  public AlbumDateFilterFragment.PanelVm getVm() {
    return mVm;
  }

  @NonNull
  public static AlbumDateFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, keeping the caller's root and attach flag unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlbumDateFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates album_date_filter_fragment into root when attachToRoot is true,
    // otherwise without attaching.
    return ViewDataBinding.<AlbumDateFilterFragmentBinding>inflateInternal(inflater, R.layout.album_date_filter_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AlbumDateFilterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null root and false to the three-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlbumDateFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlbumDateFilterFragmentBinding>inflateInternal(inflater, R.layout.album_date_filter_fragment, null, false, component);
  }

  public static AlbumDateFilterFragmentBinding bind(@NonNull View view) {
    // Uses the default component for binding an already inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlbumDateFilterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding produced for the view is not an
    // AlbumDateFilterFragmentBinding.
    return (AlbumDateFilterFragmentBinding)bind(component, view, R.layout.album_date_filter_fragment);
  }
}
