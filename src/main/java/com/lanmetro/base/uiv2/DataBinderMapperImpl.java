package com.lanmetro.base.uiv2;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.databinding.QbuTabWithNotifyDotBindingImpl;

/**
 * Maps this module's binding layouts to their binding classes. The tab view is bound from a view
 * that the caller inflated itself, so the layout id alone picks the class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_QBU_TAB_WITH_NOTIFY_DOT = "layout/qbu_tab_with_notify_dot_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.qbu_tab_with_notify_dot) {
      return new QbuTabWithNotifyDotBindingImpl(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG_QBU_TAB_WITH_NOTIFY_DOT.equals(tag) ? R.layout.qbu_tab_with_notify_dot : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    if (localId == BR._all) {
      return "_all";
    }
    if (localId == BR.showNotify) {
      return "showNotify";
    }
    return localId == BR.title ? "title" : null;
  }
}
