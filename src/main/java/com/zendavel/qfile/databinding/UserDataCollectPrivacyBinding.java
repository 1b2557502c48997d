/*
 * Declares the views and four bindable values of the user_data_collect_privacy layout: a bottom
 * button row and a switch row, both included bindings, plus a text view. Each value has a
 * protected field that its getter returns and an abstract setter left to the implementing class.
 * The inflate and bind overloads without a component pass DataBindingUtil's default component on
 * to the overloads that take one. Those inflate R.layout.user_data_collect_privacy through
 * ViewDataBinding.inflateInternal, or bind a view already inflated from it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public abstract class UserDataCollectPrivacyBinding extends ViewDataBinding {
  /**
   * The included layouts appear as their own binding objects, so their views and variables are
   * reached through these fields.
   */
  @NonNull
  public final BaseBottomBtnBinding bottomBtn;

  @NonNull
  public final BaseSwitchItemBinding switchParticipateUserDataCollect;

  @NonNull
  public final TextView tvLearnMore;

  /**
   * The four fields below are read by their getters as they are, so each is null until its setter
   * stores a value.
   */
  @Bindable
  protected SwitchHandler mPrivacySwitchHandler;

  @Bindable
  protected ClickHandler mBottomBtnClickHandler;

  /**
   * A boxed Boolean, so null is a third possible state besides true and false.
   */
  @Bindable
  protected Boolean mShowBottomBtn;

  @Bindable
  protected String mPrivacyUrl;

  /**
   * The three view arguments are kept in final fields exactly as passed; _localFieldCount sets how
   * many observable slots the base class tracks.
   */
  protected UserDataCollectPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BaseBottomBtnBinding bottomBtn, BaseSwitchItemBinding switchParticipateUserDataCollect,
      TextView tvLearnMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBtn = bottomBtn;
    this.switchParticipateUserDataCollect = switchParticipateUserDataCollect;
    this.tvLearnMore = tvLearnMore;
  }

  /**
   * Storing the value and refreshing the views is left to the implementing class; the getters here
   * only read the fields.
   */
  public abstract void setPrivacySwitchHandler(@Nullable SwitchHandler privacySwitchHandler);

  @Nullable
  public SwitchHandler getPrivacySwitchHandler() {
    return mPrivacySwitchHandler;
  }

  public abstract void setBottomBtnClickHandler(@Nullable ClickHandler bottomBtnClickHandler);

  @Nullable
  public ClickHandler getBottomBtnClickHandler() {
    return mBottomBtnClickHandler;
  }

  public abstract void setShowBottomBtn(@Nullable Boolean showBottomBtn);

  @Nullable
  public Boolean getShowBottomBtn() {
    return mShowBottomBtn;
  }

  public abstract void setPrivacyUrl(@Nullable String privacyUrl);

  @Nullable
  public String getPrivacyUrl() {
    return mPrivacyUrl;
  }

  @NonNull
  public static UserDataCollectPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null when no default component has been set, and that null is
    // passed on.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.user_data_collect_privacy, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static UserDataCollectPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UserDataCollectPrivacyBinding>inflateInternal(inflater, R.layout.user_data_collect_privacy, root, attachToRoot, component);
  }

  @NonNull
  public static UserDataCollectPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.user_data_collect_privacy, null, false, component)
   */
  @NonNull
  @Deprecated
  public static UserDataCollectPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used and nothing is attached, so the caller must add the returned root to a
    // container.
    return ViewDataBinding.<UserDataCollectPrivacyBinding>inflateInternal(inflater, R.layout.user_data_collect_privacy, null, false, component);
  }

  public static UserDataCollectPrivacyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static UserDataCollectPrivacyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from R.layout.user_data_collect_privacy; the result is cast to this type.
    return (UserDataCollectPrivacyBinding)bind(component, view, R.layout.user_data_collect_privacy);
  }
}
