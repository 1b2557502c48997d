/*
 * Declares the binding for the setting_ai_assistant_toggle layout: seven view references assigned
 * once in the constructor, plus seven bindable values of String, Boolean, int and SwitchHandler
 * types. Each value has a getter that returns the stored field and an abstract setter, leaving
 * storage and view updates to a subclass. Static inflate and bind methods create or attach an
 * instance for R.layout.setting_ai_assistant_toggle. They use DataBindingUtil's default component
 * unless a component is passed.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.SwitchHandler;

@SuppressWarnings("unchecked")
public abstract class SettingAiAssistantToggleBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat baseSwitch;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final ConstraintLayout ivIconSpace;

  @NonNull
  public final TextView tvInlineStatus;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Written through the setters; assigning a field directly updates no view.
   */
  @Bindable
  protected String mTitle;

  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mInlineStatus;

  /**
   * Boxed, so null is a state distinct from false, and it is what the getter returns before any
   * set call.
   */
  @Bindable
  protected Boolean mShowBottomDivider;

  /**
   * Primitive int, so it reads 0 until setIconResId is called.
   */
  @Bindable
  protected int mIconResId;

  /**
   * Boxed like mShowBottomDivider, so it is null rather than false by default.
   */
  @Bindable
  protected Boolean mIsEnable;

  @Bindable
  protected SwitchHandler mSwitchHandler;

  /**
   * The view arguments are the subclass's mapping of the inflated layout; each is stored in a
   * final field and never replaced.
   */
  protected SettingAiAssistantToggleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat baseSwitch, View bottomDivider,
      AppCompatImageView ivIcon, ConstraintLayout ivIconSpace, TextView tvInlineStatus,
      TextView tvSubTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseSwitch = baseSwitch;
    this.bottomDivider = bottomDivider;
    this.ivIcon = ivIcon;
    this.ivIconSpace = ivIconSpace;
    this.tvInlineStatus = tvInlineStatus;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setSubTitle(@Nullable String subTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setInlineStatus(@Nullable String inlineStatus);

  @Nullable
  public String getInlineStatus() {
    return mInlineStatus;
  }

  public abstract void setShowBottomDivider(@Nullable Boolean showBottomDivider);

  @Nullable
  public Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setIsEnable(@Nullable Boolean isEnable);

  @Nullable
  public Boolean getIsEnable() {
    return mIsEnable;
  }

  public abstract void setSwitchHandler(@Nullable SwitchHandler switchHandler);

  @Nullable
  public SwitchHandler getSwitchHandler() {
    return mSwitchHandler;
  }

  /**
   * Inflates under root and attaches to it only when attachToRoot is true.
   */
  @NonNull
  public static SettingAiAssistantToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAiAssistantToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingAiAssistantToggleBinding>inflateInternal(inflater, R.layout.setting_ai_assistant_toggle, root, attachToRoot, component);
  }

  /**
   * No parent and no attachment, so the caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static SettingAiAssistantToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingAiAssistantToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingAiAssistantToggleBinding>inflateInternal(inflater, R.layout.setting_ai_assistant_toggle, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating a new one.
   */
  public static SettingAiAssistantToggleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingAiAssistantToggleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found for view belongs to this layout id.
    return (SettingAiAssistantToggleBinding)bind(component, view, R.layout.setting_ai_assistant_toggle);
  }
}
