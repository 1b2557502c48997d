/*
 * Declares the typed handle for the tutorial_content layout: five views, one included
 * bottom-button binding, and three resource ids for the title, content and image. The factories
 * inflate or bind the layout through the library, which supplies the subclass that implements the
 * setters. The getters read back what those setters stored.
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

/**
 * Data binding for R.layout.tutorial_content. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class TutorialContentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivInfoGraph;

  /**
   * tmpBottomBtn is the binding of an included layout, not a view, so its views are reached
   * through it.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.BaseBottomBtnBinding tmpBottomBtn;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline tmpGuideline7;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tmpTlDot;

  @NonNull
  public final android.widget.TextView tvContent;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * The three ids are plain ints, so each getter returns 0 until its setter has run, and 0 is the
   * value Android reserves for no resource.
   */
  @Bindable
  protected int mTitleResId;

  @Bindable
  protected int mContentResId;

  @Bindable
  protected int mImageResId;

  /**
   * Keeps the passed views and child binding as final fields after the base class takes the root
   * and the local field count.
   */
  protected TutorialContentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatImageView ivInfoGraph, com.zendavel.qfile.databinding.BaseBottomBtnBinding tmpBottomBtn, androidx.constraintlayout.widget.Guideline tmpGuideline7, com.google.android.material.tabs.TabLayout tmpTlDot, android.widget.TextView tvContent, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivInfoGraph = ivInfoGraph;
    this.tmpBottomBtn = tmpBottomBtn;
    this.tmpGuideline7 = tmpGuideline7;
    this.tmpTlDot = tmpTlDot;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  public abstract void setTitleResId(int titleResId);

  public int getTitleResId() {
    return mTitleResId;
  }

  public abstract void setContentResId(int contentResId);

  public int getContentResId() {
    return mContentResId;
  }

  public abstract void setImageResId(int imageResId);

  public int getImageResId() {
    return mImageResId;
  }

  @NonNull
  public static TutorialContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The three-argument form fills in the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TutorialContentBinding>inflateInternal(inflater, R.layout.tutorial_content, root, attachToRoot, component);
  }

  @NonNull
  public static TutorialContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TutorialContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // hierarchy.
    return ViewDataBinding.<TutorialContentBinding>inflateInternal(inflater, R.layout.tutorial_content, null, false, component);
  }

  public static TutorialContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TutorialContentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from tutorial_content and casts the result to this type.
    return (TutorialContentBinding)bind(component, view, R.layout.tutorial_content);
  }
}
