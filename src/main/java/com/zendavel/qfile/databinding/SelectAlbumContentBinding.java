/*
 * Binds the select_album_content layout, exposing the barrier, both buttons and the
 * flReplaceTarget frame as public final view fields and holding one bindable DialogControl
 * variable in mCtrl. Callers get an instance from an inflate overload or from bind, then pass a
 * controller through setCtrl, whose body lives in a subclass; getCtrl reads the same field back.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.DialogControl;

public abstract class SelectAlbumContentBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final FrameLayout flReplaceTarget;

  /**
   * Read by getCtrl; it stays null until a setCtrl implementation stores a controller.
   */
  @Bindable
  protected DialogControl mCtrl;

  protected SelectAlbumContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, Button btnNegative, Button btnPositive, FrameLayout flReplaceTarget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.flReplaceTarget = flReplaceTarget;
  }

  public abstract void setCtrl(@Nullable DialogControl ctrl);

  @Nullable
  public DialogControl getCtrl() {
    return mCtrl;
  }

  @NonNull
  public static SelectAlbumContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component so callers need not pass one; the four-argument
    // overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectAlbumContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectAlbumContentBinding>inflateInternal(inflater, R.layout.select_album_content, root, attachToRoot, component);
  }

  @NonNull
  public static SelectAlbumContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned root view is not attached
    // anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectAlbumContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectAlbumContentBinding>inflateInternal(inflater, R.layout.select_album_content, null, false, component);
  }

  public static SelectAlbumContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectAlbumContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a select_album_content layout; the result is cast to this
    // type.
    return (SelectAlbumContentBinding)bind(component, view, R.layout.select_album_content);
  }
}
