/*
 * Declares view fields for the info_root layout, ten included list rows of which infoVersion is a
 * two-line row and the rest one-line rows, plus a slot for an InfoRootModel, and static factories
 * that inflate or bind that layout. Each factory ends in inflateInternal or bind with
 * R.layout.info_root and casts the result to this abstract type, so the object returned is a
 * subclass that supplies setVm.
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
import com.zendavel.qfile.ui.information2.InfoRootFragment;

public abstract class InfoRootBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final Base1lineItemBinding aboutQnap;

  @NonNull
  public final Base1lineItemBinding appQuickStart;

  @NonNull
  public final Base1lineItemBinding appUpdate;

  @NonNull
  public final Base1lineItemBinding disclaimer;

  @NonNull
  public final Base1lineItemBinding endUserLicenseAgreement;

  @NonNull
  public final Base2lineItemBinding infoVersion;

  @NonNull
  public final Base1lineItemBinding license;

  @NonNull
  public final Base1lineItemBinding privacyPolicy;

  @NonNull
  public final Base1lineItemBinding requirement;

  @NonNull
  public final Base1lineItemBinding softwareTutorial;

  @Bindable
  protected InfoRootFragment.InfoRootModel mVm;

  /**
   * Each row is stored once and is final; the parameter order here is the order a subclass must
   * pass them in, so swapping two one-line rows would still compile but bind the wrong views.
   */
  protected InfoRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base1lineItemBinding aboutQnap, Base1lineItemBinding appQuickStart,
      Base1lineItemBinding appUpdate, Base1lineItemBinding disclaimer,
      Base1lineItemBinding endUserLicenseAgreement, Base2lineItemBinding infoVersion,
      Base1lineItemBinding license, Base1lineItemBinding privacyPolicy,
      Base1lineItemBinding requirement, Base1lineItemBinding softwareTutorial) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutQnap = aboutQnap;
    this.appQuickStart = appQuickStart;
    this.appUpdate = appUpdate;
    this.disclaimer = disclaimer;
    this.endUserLicenseAgreement = endUserLicenseAgreement;
    this.infoVersion = infoVersion;
    this.license = license;
    this.privacyPolicy = privacyPolicy;
    this.requirement = requirement;
    this.softwareTutorial = softwareTutorial;
  }

  /**
   * getVm only returns mVm; nothing in this class assigns it, so it stays null until an
   * implementation of this method does.
   */
  public abstract void setVm(@Nullable InfoRootFragment.InfoRootModel vm);

  @Nullable
  public InfoRootFragment.InfoRootModel getVm() {
    return mVm;
  }

  @NonNull
  public static InfoRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (InfoRootBinding)ViewDataBinding.inflateInternal(inflater, R.layout.info_root, root, attachToRoot, component);
  }

  @NonNull
  public static InfoRootBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the view is created detached; the default component is used.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (InfoRootBinding)ViewDataBinding.inflateInternal(inflater, R.layout.info_root, null, false, component);
  }

  @NonNull
  public static InfoRootBinding bind(@NonNull View view) {
    // Wraps a view already inflated from info_root; the deprecated overload below takes an
    // explicit component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoRootBinding bind(@NonNull View view, @Nullable Object component) {
    return (InfoRootBinding)bind(component, view, R.layout.info_root);
  }
}
