/*
 * Maps layout ids and view tags to bindings for its one layout, dialog_login_progress, which
 * DialogLoginProgressBindingImpl binds. getDataBinder checks that the root view carries the
 * expected tag before building the binding, and getLayoutId maps that tag back to the layout id.
 */
package com.lanmetro.base.wrapper2;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.databinding.DialogLoginProgressBindingImpl;

/**
 * The binding mapper of this module. Its one binding layout, dialog_login_progress, is bound by
 * the app's own class com.zendavel.qfile.databinding.DialogLoginProgressBindingImpl, which this
 * mapper builds.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.dialog_login_progress) {
      Object tag = view.getTag();
      // A root view with any other tag, null included, is rejected with the tag it had instead of
      // being bound.
      if (!"layout/dialog_login_progress_0".equals(tag)) {
        throw new IllegalArgumentException("The tag for dialog_login_progress is invalid. Received: " + tag);
      }
      return new DialogLoginProgressBindingImpl(component, view);
    }
    // Null for every other layout id, meaning this mapper does not handle it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here binds several root views, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/dialog_login_progress_0".equals(tag) ? R.layout.dialog_login_progress : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
