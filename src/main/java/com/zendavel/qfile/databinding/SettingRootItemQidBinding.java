/*
 * Abstract binding for one settings row, R.layout.setting_root_item_qid, which exposes seven views
 * as final fields and seven @Bindable variables: texts, an icon resource, two visibility flags and
 * a click handler. SettingRootBinding holds one instance of it as qidGroup. Setters are left to a
 * subclass, the getters return the stored field, and the static inflate and bind factories build
 * the binding for this layout id.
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
 * Data binding for R.layout.setting_root_item_qid. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingRootItemQidBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View bottomDivider;

  @NonNull
  public final android.widget.RelativeLayout iconRegion;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivQidIcon;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivQidRoundLayer;

  @NonNull
  public final android.widget.TextView tvQidShortName;

  @NonNull
  public final android.widget.TextView tvSubTitle;

  @NonNull
  public final android.widget.TextView tvTitle;

  @Bindable
  protected String mQidShortTitle;

  /**
   * A plain int, so unlike the other variables it cannot be null; its getter returns 0 until a
   * value is set.
   */
  @Bindable
  protected int mIconResId;

  /**
   * Boxed Boolean flags can be null; unboxing one without a null check would throw.
   */
  @Bindable
  protected Boolean mShowCustomIconLayer;

  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mTitle;

  @Bindable
  protected Boolean mShowBottomDivider;

  /**
   * Uses the same ClickHandler type as the click variables in the other bindings of this package.
   */
  @Bindable
  protected com.zendavel.qfile.ui.databind.ClickHandler mClickHandler;

  /**
   * Stores the seven views exactly as passed; the final fields are never reassigned afterwards.
   */
  protected SettingRootItemQidBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View bottomDivider, android.widget.RelativeLayout iconRegion, androidx.appcompat.widget.AppCompatImageView ivQidIcon, androidx.appcompat.widget.AppCompatImageView ivQidRoundLayer, android.widget.TextView tvQidShortName, android.widget.TextView tvSubTitle, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.iconRegion = iconRegion;
    this.ivQidIcon = ivQidIcon;
    this.ivQidRoundLayer = ivQidRoundLayer;
    this.tvQidShortName = tvQidShortName;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setQidShortTitle(@Nullable String qidShortTitle);

  @Nullable
  public String getQidShortTitle() {
    return mQidShortTitle;
  }

  public abstract void setIconResId(int iconResId);

  public int getIconResId() {
    return mIconResId;
  }

  public abstract void setShowCustomIconLayer(@Nullable Boolean showCustomIconLayer);

  @Nullable
  public Boolean getShowCustomIconLayer() {
    return mShowCustomIconLayer;
  }

  public abstract void setSubTitle(@Nullable String subTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setShowBottomDivider(@Nullable Boolean showBottomDivider);

  @Nullable
  public Boolean getShowBottomDivider() {
    return mShowBottomDivider;
  }

  public abstract void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler clickHandler);

  @Nullable
  public com.zendavel.qfile.ui.databind.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static SettingRootItemQidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingRootItemQidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.setting_root_item_qid and creates its binding;
    // attachToRoot decides whether the view is added to root.
    return ViewDataBinding.<SettingRootItemQidBinding>inflateInternal(inflater, R.layout.setting_root_item_qid, root, attachToRoot, component);
  }

  @NonNull
  public static SettingRootItemQidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingRootItemQidBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attach, so the caller must place getRoot() in a parent itself.
    return ViewDataBinding.<SettingRootItemQidBinding>inflateInternal(inflater, R.layout.setting_root_item_qid, null, false, component);
  }

  public static SettingRootItemQidBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingRootItemQidBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.setting_root_item_qid.
    return (SettingRootItemQidBinding)bind(component, view, R.layout.setting_root_item_qid);
  }
}
