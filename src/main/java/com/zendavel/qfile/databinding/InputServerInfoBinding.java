/*
 * Holds typed references to the views of the input_server_info layout (a login form with host,
 * user name and password fields, a remember-password switch, and buttons for logging in, scanning
 * a QR code and the Qid login), plus the values and click handlers that the layout's binding
 * expressions read. Callers get an instance from inflate or bind, which both go through
 * ViewDataBinding with R.layout.input_server_info. They then push state in through the setters.
 * The setters are abstract, so a concrete subclass decides how each value reaches the views; the
 * getters only return the protected fields.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

/**
 * Every view field is final and assigned once in the constructor, so those references stay fixed
 * for the life of the binding. The state fields below are never assigned here, so each starts as
 * null.
 */
public abstract class InputServerInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final LinearLayout btnLoginAdvSetting;

  @NonNull
  public final ConstraintLayout btnLoginWithQnapId;

  @NonNull
  public final Button btnScanQrcode;

  @NonNull
  public final ConstraintLayout clButtonGroups;

  @NonNull
  public final Group groupSecondLine;

  @NonNull
  public final AppCompatImageView ivQfile;

  @NonNull
  public final AppCompatImageView ivQidLoginIcon;

  @NonNull
  public final AppCompatImageView ivQidLoginInfo;

  @NonNull
  public final Guideline leftBorder;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final NestedScrollView nsInputServer;

  @NonNull
  public final TextView qfileTitle;

  @NonNull
  public final Guideline rightBorder;

  @NonNull
  public final View scrollTouchOverlay;

  @NonNull
  public final SwitchCompat switchRememberPw;

  @NonNull
  public final TextInputEditText tiHost;

  @NonNull
  public final TextInputEditText tiUserName;

  @NonNull
  public final TextInputLayout tilInputPassword;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final TextView tvLoginWithQnapId;

  @NonNull
  public final TextView tvOrText;

  @NonNull
  public final Space vSpace;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mUrl;

  @Bindable
  protected String mUserName;

  @Bindable
  protected String mPassword;

  /**
   * Boolean is boxed rather than boolean, so each flag has a third state, null, until its setter
   * runs. Code that unboxes a getter's result must allow for that.
   */
  @Bindable
  protected Boolean mSecureLogin;

  @Bindable
  protected Boolean mRememberPassword;

  @Bindable
  protected Boolean mCanDoLogin;

  @Bindable
  protected Boolean mEditable;

  @Bindable
  protected Boolean mIsShowPassword;

  @Bindable
  protected Boolean mShowPasswordToggle;

  protected ClickHandler mPasswordToggleClickHandler;

  protected Boolean mShowOtherLoginOption;

  @Bindable
  protected Boolean mShowTopIcon;

  @Bindable
  protected Boolean mShowLoginWithQid;

  @Bindable
  protected ClickHandler mMoreOptionClickHandler;

  @Bindable
  protected ClickHandler mLoginClickHandler;

  @Bindable
  protected ClickHandler mScanQrCodeClickHandler;

  @Bindable
  protected ClickHandler mLoginWithQidClickHandler;

  @Bindable
  protected ClickHandler mLoginWithQidInfoClickHandler;

  /**
   * Takes the root view and each child view, already found by the caller, in the same order as the
   * field list. _bindingComponent and _localFieldCount pass unchanged to the ViewDataBinding base.
   */
  protected InputServerInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, LinearLayout btnLoginAdvSetting, ConstraintLayout btnLoginWithQnapId,
      Button btnScanQrcode, ConstraintLayout clButtonGroups, Group groupSecondLine,
      AppCompatImageView ivQfile, AppCompatImageView ivQidLoginIcon,
      AppCompatImageView ivQidLoginInfo, Guideline leftBorder,
      LinearLayoutCompat linearLayoutCompat, NestedScrollView nsInputServer, TextView qfileTitle,
      Guideline rightBorder, View scrollTouchOverlay, SwitchCompat switchRememberPw,
      TextInputEditText tiHost, TextInputEditText tiUserName, TextInputLayout tilInputPassword,
      Barrier titleBarrier, TextView tvLoginWithQnapId, TextView tvOrText, Space vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.btnLoginAdvSetting = btnLoginAdvSetting;
    this.btnLoginWithQnapId = btnLoginWithQnapId;
    this.btnScanQrcode = btnScanQrcode;
    this.clButtonGroups = clButtonGroups;
    this.groupSecondLine = groupSecondLine;
    this.ivQfile = ivQfile;
    this.ivQidLoginIcon = ivQidLoginIcon;
    this.ivQidLoginInfo = ivQidLoginInfo;
    this.leftBorder = leftBorder;
    this.linearLayoutCompat = linearLayoutCompat;
    this.nsInputServer = nsInputServer;
    this.qfileTitle = qfileTitle;
    this.rightBorder = rightBorder;
    this.scrollTouchOverlay = scrollTouchOverlay;
    this.switchRememberPw = switchRememberPw;
    this.tiHost = tiHost;
    this.tiUserName = tiUserName;
    this.tilInputPassword = tilInputPassword;
    this.titleBarrier = titleBarrier;
    this.tvLoginWithQnapId = tvLoginWithQnapId;
    this.tvOrText = tvOrText;
    this.vSpace = vSpace;
  }

  /**
   * Returns whatever mTitle holds, or null if nothing has stored a value yet. Each getter below
   * works the same way on its own field.
   */
  public String getTitle() {
    return mTitle;
  }

  public abstract void setTitle(@Nullable String title);

  public String getUrl() {
    return mUrl;
  }

  public abstract void setUrl(@Nullable String url);

  public String getUserName() {
    return mUserName;
  }

  public abstract void setUserName(@Nullable String userName);

  public String getPassword() {
    return mPassword;
  }

  public abstract void setPassword(@Nullable String password);

  public Boolean getSecureLogin() {
    return mSecureLogin;
  }

  public abstract void setSecureLogin(@Nullable Boolean secureLogin);

  public Boolean getRememberPassword() {
    return mRememberPassword;
  }

  public abstract void setRememberPassword(@Nullable Boolean rememberPassword);

  public Boolean getCanDoLogin() {
    return mCanDoLogin;
  }

  public abstract void setCanDoLogin(@Nullable Boolean canDoLogin);

  public Boolean getEditable() {
    return mEditable;
  }

  public abstract void setEditable(@Nullable Boolean editable);

  public Boolean getIsShowPassword() {
    return mIsShowPassword;
  }

  public abstract void setIsShowPassword(@Nullable Boolean isShowPassword);

  public Boolean getShowPasswordToggle() {
    return mShowPasswordToggle;
  }

  public abstract void setShowPasswordToggle(@Nullable Boolean showPasswordToggle);

  /** The click on the password field's end icon (the show/hide toggle). */
  public abstract void setPasswordToggleClickHandler(@Nullable ClickHandler passwordToggleClickHandler);

  /** Shows the separator and the buttons of the other ways to log in (QR code, QNAP ID). */
  public abstract void setShowOtherLoginOption(@Nullable Boolean showOtherLoginOption);

  public Boolean getShowTopIcon() {
    return mShowTopIcon;
  }

  public abstract void setShowTopIcon(@Nullable Boolean showTopIcon);

  public Boolean getShowLoginWithQid() {
    return mShowLoginWithQid;
  }

  public abstract void setShowLoginWithQid(@Nullable Boolean showLoginWithQid);

  /**
   * The handlers are kept as ClickHandler objects. A null from any of these getters means no
   * handler has been stored.
   */
  public ClickHandler getMoreOptionClickHandler() {
    return mMoreOptionClickHandler;
  }

  public abstract void setMoreOptionClickHandler(@Nullable ClickHandler moreOptionClickHandler);

  public ClickHandler getLoginClickHandler() {
    return mLoginClickHandler;
  }

  public abstract void setLoginClickHandler(@Nullable ClickHandler loginClickHandler);

  public ClickHandler getScanQrCodeClickHandler() {
    return mScanQrCodeClickHandler;
  }

  public abstract void setScanQrCodeClickHandler(@Nullable ClickHandler scanQrCodeClickHandler);

  public ClickHandler getLoginWithQidClickHandler() {
    return mLoginWithQidClickHandler;
  }

  public abstract void setLoginWithQidClickHandler(@Nullable ClickHandler loginWithQidClickHandler);

  public ClickHandler getLoginWithQidInfoClickHandler() {
    return mLoginWithQidInfoClickHandler;
  }

  public abstract void setLoginWithQidInfoClickHandler(
      @Nullable ClickHandler loginWithQidInfoClickHandler);

  /**
   * Passes the default component from DataBindingUtil, so the result matches the deprecated
   * overload called with that component. When parent is given and attachToParent is false, parent
   * only supplies layout params for the root; when attachToParent is true, the root is also added
   * to parent.
   */
  @NonNull
  public static InputServerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.input_server_info through ViewDataBinding.inflateInternal, and the type
   * argument fixes the result as InputServerInfoBinding. The component, which may be null, is
   * handed to the binding for any adapters that need it.
   */
  @Deprecated
  @NonNull
  public static InputServerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<InputServerInfoBinding>inflateInternal(inflater, R.layout.input_server_info, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller adds binding.getRoot() itself.
   */
  @NonNull
  public static InputServerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InputServerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag make this the detached form of the four-argument
    // overload above.
    return ViewDataBinding.<InputServerInfoBinding>inflateInternal(inflater, R.layout.input_server_info, null, false, component);
  }

  /**
   * Used for a view that was already inflated from input_server_info without this class, for
   * example through a plain LayoutInflater. It uses the default component.
   */
  public static InputServerInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InputServerInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from R.layout.input_server_info. The base bind is given that
    // layout id to pick the binding for it.
    return (InputServerInfoBinding)bind(component, view, R.layout.input_server_info);
  }
}
