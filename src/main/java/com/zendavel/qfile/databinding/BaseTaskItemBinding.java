/*
 * Holds the views of a task row (title, two subtitles, status, action text, transfer rate, a
 * progress bar, two icons and layout guides) and seven bindable values for them. The inflate
 * overloads build R.layout.base_task_item, and bind wraps a view that is already inflated. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated ones.
 * Getters read the protected fields directly, while writes go through abstract setters, so what a
 * getter returns depends on the subclass setter having stored it.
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
 * Data binding for R.layout.base_task_item. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class BaseTaskItemBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clMiddleInfo;

  @NonNull
  public final androidx.legacy.widget.Space contentSpace;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout iconSpace;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivInfo;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivTaskIcon;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline leftBorder;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline middleLine;

  @NonNull
  public final android.widget.ProgressBar pbTaskProgress;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline rightBorder;

  @NonNull
  public final android.widget.TextView tvStatus;

  @NonNull
  public final android.widget.TextView tvSubtitle;

  @NonNull
  public final android.widget.TextView tvSubtitle2;

  @NonNull
  public final android.widget.TextView tvTaskAction;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvTransferRate;

  /**
   * An int, so it reads 0 until setProgress stores a value. The String and CharSequence fields
   * read null instead.
   */
  @Bindable
  protected int mProgress;

  @Bindable
  protected String mSubTitle2;

  @Bindable
  protected String mActionString;

  @Bindable
  protected String mTransferRate;

  @Bindable
  protected String mTaskStatus;

  @Bindable
  protected String mTitle;

  /**
   * A CharSequence rather than a String, unlike the other text values, so styled text can be
   * passed in.
   */
  @Bindable
  protected java.lang.CharSequence mSubTitle1;

  /**
   * Every view is stored once in a final field, so a binding never switches to other views.
   * _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected BaseTaskItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout clMiddleInfo, androidx.legacy.widget.Space contentSpace, androidx.constraintlayout.widget.ConstraintLayout iconSpace, androidx.appcompat.widget.AppCompatImageView ivInfo, androidx.appcompat.widget.AppCompatImageView ivTaskIcon, androidx.constraintlayout.widget.Guideline leftBorder, androidx.constraintlayout.widget.Guideline middleLine, android.widget.ProgressBar pbTaskProgress, androidx.constraintlayout.widget.Guideline rightBorder, android.widget.TextView tvStatus, android.widget.TextView tvSubtitle, android.widget.TextView tvSubtitle2, android.widget.TextView tvTaskAction, android.widget.TextView tvTitle, android.widget.TextView tvTransferRate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clMiddleInfo = clMiddleInfo;
    this.contentSpace = contentSpace;
    this.iconSpace = iconSpace;
    this.ivInfo = ivInfo;
    this.ivTaskIcon = ivTaskIcon;
    this.leftBorder = leftBorder;
    this.middleLine = middleLine;
    this.pbTaskProgress = pbTaskProgress;
    this.rightBorder = rightBorder;
    this.tvStatus = tvStatus;
    this.tvSubtitle = tvSubtitle;
    this.tvSubtitle2 = tvSubtitle2;
    this.tvTaskAction = tvTaskAction;
    this.tvTitle = tvTitle;
    this.tvTransferRate = tvTransferRate;
  }

  public abstract void setProgress(int progress);

  public int getProgress() {
    return mProgress;
  }

  public abstract void setSubTitle2(@Nullable String subTitle2);

  @Nullable
  public String getSubTitle2() {
    return mSubTitle2;
  }

  public abstract void setActionString(@Nullable String actionString);

  @Nullable
  public String getActionString() {
    return mActionString;
  }

  public abstract void setTransferRate(@Nullable String transferRate);

  @Nullable
  public String getTransferRate() {
    return mTransferRate;
  }

  public abstract void setTaskStatus(@Nullable String taskStatus);

  @Nullable
  public String getTaskStatus() {
    return mTaskStatus;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubTitle1(@Nullable java.lang.CharSequence subTitle1);

  @Nullable
  public java.lang.CharSequence getSubTitle1() {
    return mSubTitle1;
  }

  @NonNull
  public static BaseTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the row is added to root. When it is false, root can still
    // supply layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed to base_task_item, so any binding from here is for that layout.
    return ViewDataBinding.<BaseTaskItemBinding>inflateInternal(inflater, R.layout.base_task_item, root, attachToRoot, component);
  }

  @NonNull
  public static BaseTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BaseTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the row gets no layout params from a container and is not attached anywhere.
    return ViewDataBinding.<BaseTaskItemBinding>inflateInternal(inflater, R.layout.base_task_item, null, false, component);
  }

  public static BaseTaskItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseTaskItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Nothing is inflated. The given view should be the root of base_task_item, since the result
    // is cast to this type.
    return (BaseTaskItemBinding)bind(component, view, R.layout.base_task_item);
  }
}
