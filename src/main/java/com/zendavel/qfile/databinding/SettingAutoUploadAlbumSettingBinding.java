/*
 * Declares the typed binding for the auto-upload album setting layout. It holds ten bindable
 * values: five texts, four click handlers and one switch handler. It also holds six included row
 * bindings. An implementing subclass must supply the setters, which store into these protected
 * fields that the getters return. Every static inflate and bind overload resolves to
 * R.layout.setting_auto_upload_album_setting, and the overloads without a component use
 * DataBindingUtil's default.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class SettingAutoUploadAlbumSettingBinding extends ViewDataBinding {
  /**
   * Text for the source row; unlike the other four texts, it has no matching ClickHandler field
   * here.
   */
  @Bindable
  protected String mSourceString;

  @Bindable
  protected ClickHandler mDestClickHandler;

  @Bindable
  protected String mDestString;

  @Bindable
  protected ClickHandler mFolderStructClickHandler;

  @Bindable
  protected String mFolderStructString;

  @Bindable
  protected ClickHandler mAutoUploadRuleClickHandler;

  @Bindable
  protected String mAutoUploadRuleString;

  @Bindable
  protected ClickHandler mConflictPolicyClickHandler;

  @Bindable
  protected String mConflictPolicyString;

  /**
   * The only SwitchHandler variable; every other handler here is a ClickHandler.
   */
  @Bindable
  protected SwitchHandler mUserOriginalSwitchHandler;

  /**
   * The included row bindings are final and set once in the constructor, so each stays the same
   * object for the life of this binding.
   */
  public final SettingBaseItemWithActionHintBinding autUploadSource;

  public final SettingBaseItemBinding autoUploadConflictPolicy;

  public final SettingBaseItemWithActionHintBinding autoUploadDestination;

  public final SettingBaseItemBinding autoUploadRule;

  public final SettingBaseItemBinding folderStruct;

  public final BaseSwitchItemBinding switchUseOriginalFileName;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields with it.
   */
  protected SettingAutoUploadAlbumSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingBaseItemWithActionHintBinding autUploadSource,
      SettingBaseItemBinding autoUploadConflictPolicy,
      SettingBaseItemWithActionHintBinding autoUploadDestination,
      SettingBaseItemBinding autoUploadRule, SettingBaseItemBinding folderStruct,
      BaseSwitchItemBinding switchUseOriginalFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autUploadSource = autUploadSource;
    this.autoUploadConflictPolicy = autoUploadConflictPolicy;
    this.autoUploadDestination = autoUploadDestination;
    this.autoUploadRule = autoUploadRule;
    this.folderStruct = folderStruct;
    this.switchUseOriginalFileName = switchUseOriginalFileName;
  }

  /**
   * Abstract, so the subclass decides how a new value is stored and when views refresh.
   */
  public abstract void setSourceString(@Nullable String sourceString);

  @Nullable
  public String getSourceString() {
    // Returns null until setSourceString has stored a value; each getter below works the same way
    // for its field.
    return mSourceString;
  }

  public abstract void setDestClickHandler(@Nullable ClickHandler destClickHandler);

  @Nullable
  public ClickHandler getDestClickHandler() {
    return mDestClickHandler;
  }

  public abstract void setDestString(@Nullable String destString);

  @Nullable
  public String getDestString() {
    return mDestString;
  }

  public abstract void setFolderStructClickHandler(@Nullable ClickHandler folderStructClickHandler);

  @Nullable
  public ClickHandler getFolderStructClickHandler() {
    return mFolderStructClickHandler;
  }

  public abstract void setFolderStructString(@Nullable String folderStructString);

  @Nullable
  public String getFolderStructString() {
    return mFolderStructString;
  }

  public abstract void setAutoUploadRuleClickHandler(@Nullable ClickHandler autoUploadRuleClickHandler);

  @Nullable
  public ClickHandler getAutoUploadRuleClickHandler() {
    return mAutoUploadRuleClickHandler;
  }

  public abstract void setAutoUploadRuleString(@Nullable String autoUploadRuleString);

  @Nullable
  public String getAutoUploadRuleString() {
    return mAutoUploadRuleString;
  }

  public abstract void setConflictPolicyClickHandler(@Nullable ClickHandler conflictPolicyClickHandler);

  @Nullable
  public ClickHandler getConflictPolicyClickHandler() {
    return mConflictPolicyClickHandler;
  }

  public abstract void setConflictPolicyString(@Nullable String conflictPolicyString);

  @Nullable
  public String getConflictPolicyString() {
    return mConflictPolicyString;
  }

  public abstract void setUserOriginalSwitchHandler(@Nullable SwitchHandler userOriginalSwitchHandler);

  @Nullable
  public SwitchHandler getUserOriginalSwitchHandler() {
    return mUserOriginalSwitchHandler;
  }

  @NonNull
  public static SettingAutoUploadAlbumSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component to the overload that accepts it as Object.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent to avoid cyclic dependencies in Application class. 
   * App can use this method to pass DataBindingComponent instance to inflate.
   * 
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  @CallSuper
  public static SettingAutoUploadAlbumSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root and attaches it only when attachToRoot is
    // true; root may be null.
    return ViewDataBinding.<SettingAutoUploadAlbumSettingBinding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setting, root, attachToRoot, component);
  }

  @NonNull
  public static SettingAutoUploadAlbumSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent to avoid cyclic dependencies in Application class. 
   * App can use this method to pass DataBindingComponent instance to inflate.
   * 
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  @CallSuper
  public static SettingAutoUploadAlbumSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned view is not attached to anything.
    return ViewDataBinding.<SettingAutoUploadAlbumSettingBinding>inflateInternal(inflater, R.layout.setting_auto_upload_album_setting, null, false, component);
  }

  public static SettingAutoUploadAlbumSettingBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of 
   * type DataBindingComponent to avoid cyclic dependencies in Application class. 
   * App can use this method to pass DataBindingComponent instance to bind.
   * 
   * @deprecated use {@link #bind(View)}.
   */
  @Deprecated
  public static SettingAutoUploadAlbumSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells bind which layout the view came from; the result is cast to this type.
    return (SettingAutoUploadAlbumSettingBinding)bind(component, view, R.layout.setting_auto_upload_album_setting);
  }
}
