/*
 * Abstract binding for R.layout.setting_root that holds ten nested item bindings as final fields
 * and twelve @Bindable variables: hint strings, a develop-option flag and two view models. Eight
 * of the nested bindings share SettingBaseItemBinding, and the Qid row and the cellular switch row
 * each have their own type. Instances come only from the static inflate and bind factories, which
 * hand the layout id to ViewDataBinding. Each getter returns whatever its field holds, which is
 * null unless a setter stored a value.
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
 * Data binding for R.layout.setting_root. The subclass implements the variable setters, and the view
 * fields hold the views passed to the constructor.
 */
public abstract class SettingRootBinding extends ViewDataBinding {
  /**
   * Eight of the ten nested bindings share the SettingBaseItemBinding type, so each group row is
   * told apart only by its field name.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding developGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding duplicateRuleGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding fileIntegrityGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding othersGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding preferenceGroup;

  /**
   * The only group with its own binding type; SettingRootItemQidBinding carries an icon region and
   * short-name text besides title and subtitle.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.SettingRootItemQidBinding qidGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding securityAndPrivacyGroup;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding storageAndCacheGroup;

  /**
   * A switch row bound through SettingIconSwitchItemBinding rather than a plain group item.
   */
  @NonNull
  public final com.zendavel.qfile.databinding.SettingIconSwitchItemBinding useCellularNetwork;

  @NonNull
  public final com.zendavel.qfile.databinding.SettingBaseItemBinding videoPlaybackGroup;

  /**
   * Hint strings are nullable; the getter returns null until the subclass setter has stored a
   * value.
   */
  @Bindable
  protected java.lang.String mFileIntegrityHint;

  /**
   * Nested types of the settings fragment and Qid settings screen supply the two view models; they
   * are stored here only, with no observation of their own.
   */
  @Bindable
  protected com.zendavel.qfile.ui.main.menu.settings.SettingRootFragment.SettingRootViewModel mVm;

  @Bindable
  protected java.lang.String mStorageAndCacheHint;

  @Bindable
  protected java.lang.String mShareFromOtherHint;

  @Bindable
  protected java.lang.String mVideoPlayHint;

  @Bindable
  protected java.lang.String mDuplicateRuleHint;

  @Bindable
  protected java.lang.String mSecurityAndPrivacyHint;

  /**
   * A boxed Boolean, so it can be null as well as true or false; unboxing it without a null check
   * would throw.
   */
  @Bindable
  protected java.lang.Boolean mShowDevelopOption;

  @Bindable
  protected java.lang.String mOthersHint;

  @Bindable
  protected java.lang.String mAutoUploadHint;

  @Bindable
  protected java.lang.String mPreferencesHint;

  @Bindable
  protected com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel mQidVm;

  /**
   * The binding component, root and local field count go up to ViewDataBinding; the ten nested
   * bindings are stored as given and never reassigned, since the fields are final.
   */
  protected SettingRootBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zendavel.qfile.databinding.SettingBaseItemBinding developGroup, com.zendavel.qfile.databinding.SettingBaseItemBinding duplicateRuleGroup, com.zendavel.qfile.databinding.SettingBaseItemBinding fileIntegrityGroup, com.zendavel.qfile.databinding.SettingBaseItemBinding othersGroup, com.zendavel.qfile.databinding.SettingBaseItemBinding preferenceGroup, com.zendavel.qfile.databinding.SettingRootItemQidBinding qidGroup, com.zendavel.qfile.databinding.SettingBaseItemBinding securityAndPrivacyGroup, com.zendavel.qfile.databinding.SettingBaseItemBinding storageAndCacheGroup, com.zendavel.qfile.databinding.SettingIconSwitchItemBinding useCellularNetwork, com.zendavel.qfile.databinding.SettingBaseItemBinding videoPlaybackGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.developGroup = developGroup;
    this.duplicateRuleGroup = duplicateRuleGroup;
    this.fileIntegrityGroup = fileIntegrityGroup;
    this.othersGroup = othersGroup;
    this.preferenceGroup = preferenceGroup;
    this.qidGroup = qidGroup;
    this.securityAndPrivacyGroup = securityAndPrivacyGroup;
    this.storageAndCacheGroup = storageAndCacheGroup;
    this.useCellularNetwork = useCellularNetwork;
    this.videoPlaybackGroup = videoPlaybackGroup;
  }

  /**
   * Abstract so the subclass can set its dirty bit and request a rebind along with storing the
   * value into mFileIntegrityHint.
   */
  public abstract void setFileIntegrityHint(@Nullable java.lang.String fileIntegrityHint);

  @Nullable
  public java.lang.String getFileIntegrityHint() {
    return mFileIntegrityHint;
  }

  public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.SettingRootFragment.SettingRootViewModel vm);

  @Nullable
  public com.zendavel.qfile.ui.main.menu.settings.SettingRootFragment.SettingRootViewModel getVm() {
    return mVm;
  }

  public abstract void setStorageAndCacheHint(@Nullable java.lang.String storageAndCacheHint);

  @Nullable
  public java.lang.String getStorageAndCacheHint() {
    return mStorageAndCacheHint;
  }

  public abstract void setShareFromOtherHint(@Nullable java.lang.String shareFromOtherHint);

  @Nullable
  public java.lang.String getShareFromOtherHint() {
    return mShareFromOtherHint;
  }

  public abstract void setVideoPlayHint(@Nullable java.lang.String videoPlayHint);

  @Nullable
  public java.lang.String getVideoPlayHint() {
    return mVideoPlayHint;
  }

  public abstract void setDuplicateRuleHint(@Nullable java.lang.String duplicateRuleHint);

  @Nullable
  public java.lang.String getDuplicateRuleHint() {
    return mDuplicateRuleHint;
  }

  public abstract void setSecurityAndPrivacyHint(@Nullable java.lang.String securityAndPrivacyHint);

  @Nullable
  public java.lang.String getSecurityAndPrivacyHint() {
    return mSecurityAndPrivacyHint;
  }

  public abstract void setShowDevelopOption(@Nullable java.lang.Boolean showDevelopOption);

  @Nullable
  public java.lang.Boolean getShowDevelopOption() {
    return mShowDevelopOption;
  }

  public abstract void setOthersHint(@Nullable java.lang.String othersHint);

  @Nullable
  public java.lang.String getOthersHint() {
    return mOthersHint;
  }

  public abstract void setAutoUploadHint(@Nullable java.lang.String autoUploadHint);

  @Nullable
  public java.lang.String getAutoUploadHint() {
    return mAutoUploadHint;
  }

  public abstract void setPreferencesHint(@Nullable java.lang.String preferencesHint);

  @Nullable
  public java.lang.String getPreferencesHint() {
    return mPreferencesHint;
  }

  public abstract void setQidVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel qidVm);

  @Nullable
  public com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel getQidVm() {
    return mQidVm;
  }

  @NonNull
  public static SettingRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.setting_root and creates the binding for it; attachToRoot
    // decides whether the new view is added to root.
    return ViewDataBinding.<SettingRootBinding>inflateInternal(inflater, R.layout.setting_root, root, attachToRoot, component);
  }

  @NonNull
  public static SettingRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and attachToRoot false, so the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<SettingRootBinding>inflateInternal(inflater, R.layout.setting_root, null, false, component);
  }

  public static SettingRootBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingRootBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from R.layout.setting_root, because bind looks up the
    // binding for that layout id.
    return (SettingRootBinding)bind(component, view, R.layout.setting_root);
  }
}
