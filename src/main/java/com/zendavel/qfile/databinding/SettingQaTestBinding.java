/*
 * Declares the abstract binding for the setting_qa_test layout. It holds the QATestVm in a
 * bindable field and offers static inflate and bind factories that all resolve to that layout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.develop.QATestFragment;

public abstract class SettingQaTestBinding extends ViewDataBinding {
  @Bindable
  protected QATestFragment.QATestVm mVm;

  protected SettingQaTestBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Subclasses store the vm here; getVm only reads the field they set.
   */
  public abstract void setVm(@Nullable QATestFragment.QATestVm vm);

  @Nullable
  public QATestFragment.QATestVm getVm() {
    return mVm;
  }

  @NonNull
  public static SettingQaTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component pass DataBindingUtil's default component to their
    // deprecated counterparts.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingQaTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view comes
    // back unattached.
    return ViewDataBinding.<SettingQaTestBinding>inflateInternal(inflater, R.layout.setting_qa_test, root, attachToRoot, component);
  }

  @NonNull
  public static SettingQaTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingQaTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<SettingQaTestBinding>inflateInternal(inflater, R.layout.setting_qa_test, null, false, component);
  }

  public static SettingQaTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingQaTestBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already-inflated view as the setting_qa_test layout through the data binding
    // library and casts the result.
    return (SettingQaTestBinding)bind(component, view, R.layout.setting_qa_test);
  }
}
