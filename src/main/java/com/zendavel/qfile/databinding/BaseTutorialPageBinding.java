/*
 * Declares the data-binding type for the tutorial page layout. It exposes the included
 * bottom-button binding, the dot TabLayout and the ViewPager2, and holds a bindable TutorialCtrl
 * whose setter the concrete subclass implements. The static inflate and bind methods all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.base_tutorial_page. The overloads without
 * a component pass DataBindingUtil's default component.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.tutorial.TutorialCtrl;

public abstract class BaseTutorialPageBinding extends ViewDataBinding {
  @NonNull
  public final BaseBottomBtnBinding bottomBtn;

  @NonNull
  public final TabLayout tlDot;

  @NonNull
  public final ViewPager2 vp2Tutorial;

  /**
   * Read by the subclass's executeBindings. It should change only through setTutorial, since only
   * that raises the dirty bit that makes the views refresh.
   */
  @Bindable
  protected TutorialCtrl mTutorial;

  protected BaseTutorialPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BaseBottomBtnBinding bottomBtn, TabLayout tlDot, ViewPager2 vp2Tutorial) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBtn = bottomBtn;
    this.tlDot = tlDot;
    this.vp2Tutorial = vp2Tutorial;
  }

  public abstract void setTutorial(@Nullable TutorialCtrl Tutorial);

  @Nullable
  public TutorialCtrl getTutorial() {
    return mTutorial;
  }

  @NonNull
  public static BaseTutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root serves as the parent for layout params, and the new view is added to it only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseTutorialPageBinding>inflateInternal(inflater, R.layout.base_tutorial_page, root, attachToRoot, component);
  }

  @NonNull
  public static BaseTutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller must add the returned root to a view
    // tree itself.
    return ViewDataBinding.<BaseTutorialPageBinding>inflateInternal(inflater, R.layout.base_tutorial_page, null, false, component);
  }

  public static BaseTutorialPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseTutorialPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding produced for base_tutorial_page being of this type.
    return (BaseTutorialPageBinding)bind(component, view, R.layout.base_tutorial_page);
  }
}
