/*
 * Wraps the base_dialog_header layout, a lone TextView that serves both as the root and as
 * tvTitle. Callers either inflate it, optionally adding it to a parent, or bind an existing view,
 * and in both cases they reach the text through tvTitle.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class BaseDialogHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private BaseDialogHeaderBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseDialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; with attachToParent true the root is added
    // afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.base_dialog_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole root is cast, so a view whose root is not a TextView throws ClassCastException
    // here.
    TextView tvTitle = (TextView) rootView;

    return new BaseDialogHeaderBinding((TextView) rootView, tvTitle);
  }
}
