/*
 * Declares the typed handle for the QID account detail settings layout. Final fields hold the
 * views found in setting_qid_account_detail, including the nested switch binding, and protected
 * bindable fields hold the values shown in them. Every setter is abstract, so the subclass decides
 * how storing a value leads to a redraw, while the getters here return the stored field. The
 * static inflate and bind methods are the entry points: they either inflate the layout or attach
 * to an already inflated root, and return the concrete binding for that layout.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout;

public abstract class SettingQidAccountDetailBinding extends ViewDataBinding {
  @NonNull
  public final QBU_RectangleConstraintLayout QBURectangleConstraintLayout;

  /**
   * This is the binding of the included two-line switch layout, not a plain view, so its root view
   * and its own setters are reached through it.
   */
  @NonNull
  public final SettingBaseTwoLineSwitchBinding icQidBiometricLogin;

  @NonNull
  public final AppCompatImageView ivAccountGraph;

  @NonNull
  public final AppCompatImageView ivRoundCornerLayer;

  @NonNull
  public final LinearLayout qidAccountArea;

  @NonNull
  public final TextView qidInfoTitle;

  @NonNull
  public final TextView tvQidDetailEmail;

  @NonNull
  public final TextView tvQidNickName;

  @NonNull
  public final TextView tvQidShortName;

  /**
   * Bindable values start as null and keep whatever the matching setter last stored.
   */
  @Bindable
  protected SwitchHandler mBiometricAuthSwitch;

  @Bindable
  protected String mEmail;

  @Bindable
  protected String mNickName;

  @Bindable
  protected String mPhone;

  @Bindable
  protected String mShortName;

  /**
   * This value is boxed, so it can be null, and callers must handle null rather than unboxing it
   * directly.
   */
  @Bindable
  protected Boolean mShowBiometricSwitch;

  @Bindable
  protected ClickHandler mSignOutClickHandler;

  /**
   * Takes views already located by the subclass. _localFieldCount is the number of observed slots
   * the base class tracks for change notifications.
   */
  protected SettingQidAccountDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QBU_RectangleConstraintLayout QBURectangleConstraintLayout,
      SettingBaseTwoLineSwitchBinding icQidBiometricLogin, AppCompatImageView ivAccountGraph,
      AppCompatImageView ivRoundCornerLayer, LinearLayout qidAccountArea, TextView qidInfoTitle,
      TextView tvQidDetailEmail, TextView tvQidNickName, TextView tvQidShortName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.QBURectangleConstraintLayout = QBURectangleConstraintLayout;
    this.icQidBiometricLogin = icQidBiometricLogin;
    this.ivAccountGraph = ivAccountGraph;
    this.ivRoundCornerLayer = ivRoundCornerLayer;
    this.qidAccountArea = qidAccountArea;
    this.qidInfoTitle = qidInfoTitle;
    this.tvQidDetailEmail = tvQidDetailEmail;
    this.tvQidNickName = tvQidNickName;
    this.tvQidShortName = tvQidShortName;
  }

  public abstract void setBiometricAuthSwitch(@Nullable SwitchHandler biometricAuthSwitch);

  @Nullable
  public String getNickName() {
    return mNickName;
  }

  public abstract void setNickName(@Nullable String nickName);

  @Nullable
  public String getEmail() {
    return mEmail;
  }

  public abstract void setEmail(@Nullable String email);

  @Nullable
  public String getPhone() {
    return mPhone;
  }

  public abstract void setPhone(@Nullable String phone);

  @Nullable
  public String getShortName() {
    return mShortName;
  }

  public abstract void setShortName(@Nullable String shortName);

  @Nullable
  public ClickHandler getSignOutClickHandler() {
    return mSignOutClickHandler;
  }

  public abstract void setSignOutClickHandler(@Nullable ClickHandler signOutClickHandler);

  @Nullable
  public SwitchHandler getBiometricAuthSwitch() {
    return mBiometricAuthSwitch;
  }

  @Nullable
  public Boolean getShowBiometricSwitch() {
    return mShowBiometricSwitch;
  }

  public abstract void setShowBiometricSwitch(@Nullable Boolean showBiometricSwitch);

  /**
   * Uses the default binding component. attachToRoot follows LayoutInflater's rule: when true, the
   * inflated layout is added to root.
   */
  @NonNull
  public static SettingQidAccountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component. inflateInternal inflates R.layout.setting_qid_account_detail and
   * returns its binding cast to this type.
   */
  @NonNull
  @Deprecated
  public static SettingQidAccountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingQidAccountDetailBinding>inflateInternal(inflater, R.layout.setting_qid_account_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout parameters of the root element are not resolved against
   * any container, and nothing is attached.
   */
  @NonNull
  public static SettingQidAccountDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingQidAccountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingQidAccountDetailBinding>inflateInternal(inflater, R.layout.setting_qid_account_detail, null, false, component);
  }

  /**
   * Attaches to a view that already holds this layout instead of inflating one. The view must be
   * the root of setting_qid_account_detail.
   */
  public static SettingQidAccountDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingQidAccountDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingQidAccountDetailBinding)bind(component, view, R.layout.setting_qid_account_detail);
  }
}
