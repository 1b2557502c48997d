/*
 * Declares the typed handle for the file_transfer_card layout: one final field for each view the
 * layout exposes, and one bindable field for each layout variable. A concrete subclass fills those
 * fields through the abstract setters. The static inflate and bind factories create an instance or
 * attach one to existing views through ViewDataBinding. Callers then push values through the
 * setters. The getters return the last stored value and never read any view. The constructor hands
 * in the views once and they are final, so a holder can keep these references for as long as it
 * keeps the binding.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.view.QBU_TopCropImageView;

public abstract class FileTransferCardBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnGo;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final TextView freeUpSpace;

  @NonNull
  public final AppCompatImageView ivSettingIcon;

  @NonNull
  public final AppCompatImageView ivStatusEdit;

  @NonNull
  public final AppCompatImageView ivStatusIcon;

  @NonNull
  public final AppCompatImageView ivStatusMore;

  @NonNull
  public final QBU_TopCropImageView ivTitleDecorate;

  @NonNull
  public final TextView tvSecondaryTitle;

  @NonNull
  public final TextView tvSettingHint;

  @NonNull
  public final TextView tvStatusText;

  @NonNull
  public final TextView tvStatusText2;

  @NonNull
  public final TextView tvStatusTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vBottomDivider;

  @NonNull
  public final View vClickRegion;

  @NonNull
  public final View vClickRegionFreeUpSpace;

  @NonNull
  public final View viewTitleBackground;

  /**
   * Bindable state that the concrete subclass reads when it rebinds. The CharSequence and Boolean
   * fields may be null, and the int fields start at 0 until a setter is called.
   */
  @Bindable
  protected CharSequence mTitleText;

  @Bindable
  protected CharSequence mStatusText2;

  /**
   * Boolean rather than boolean so an unset or null flag can be stored; the concrete binding
   * unboxes it when it applies the value.
   */
  @Bindable
  protected Boolean mHasSetting;

  @Bindable
  protected CharSequence mNoSettingHintText;

  @Bindable
  protected CharSequence mStatusText;

  @Bindable
  protected Boolean mShowInfo;

  /**
   * Holds a drawable resource id that is applied to an image view, not a loaded drawable.
   */
  @Bindable
  protected int mNoSettingImgRes;

  @Bindable
  protected CharSequence mSecondaryTitleText;

  @Bindable
  protected CharSequence mStatusTitleText;

  /**
   * Holds a color resource id, not a color value; the concrete binding resolves it through the
   * root context before it paints the title background.
   */
  @Bindable
  protected int mTitleBgRes;

  /**
   * Also a color resource id; it is resolved once and used for both the card stroke and the bottom
   * divider.
   */
  @Bindable
  protected int mCardStrokeColorRes;

  @Bindable
  protected Boolean mShowFreeUpSpaceBtn;

  @Bindable
  protected int mTitleDrawableRes;

  @Bindable
  protected int mStatusImgRes;

  /**
   * Receives the root view, the count of observable local fields and every exposed view, already
   * located by the subclass. It only stores them and applies no values, so a new instance shows
   * layout defaults until it binds.
   */
  protected FileTransferCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnGo, ConstraintLayout constraintLayout3, TextView freeUpSpace,
      AppCompatImageView ivSettingIcon, AppCompatImageView ivStatusEdit,
      AppCompatImageView ivStatusIcon, AppCompatImageView ivStatusMore,
      QBU_TopCropImageView ivTitleDecorate, TextView tvSecondaryTitle, TextView tvSettingHint,
      TextView tvStatusText, TextView tvStatusText2, TextView tvStatusTitle, TextView tvTitle,
      View vBottomDivider, View vClickRegion, View vClickRegionFreeUpSpace,
      View viewTitleBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGo = btnGo;
    this.constraintLayout3 = constraintLayout3;
    this.freeUpSpace = freeUpSpace;
    this.ivSettingIcon = ivSettingIcon;
    this.ivStatusEdit = ivStatusEdit;
    this.ivStatusIcon = ivStatusIcon;
    this.ivStatusMore = ivStatusMore;
    this.ivTitleDecorate = ivTitleDecorate;
    this.tvSecondaryTitle = tvSecondaryTitle;
    this.tvSettingHint = tvSettingHint;
    this.tvStatusText = tvStatusText;
    this.tvStatusText2 = tvStatusText2;
    this.tvStatusTitle = tvStatusTitle;
    this.tvTitle = tvTitle;
    this.vBottomDivider = vBottomDivider;
    this.vClickRegion = vClickRegion;
    this.vClickRegionFreeUpSpace = vClickRegionFreeUpSpace;
    this.viewTitleBackground = viewTitleBackground;
  }

  /**
   * Each setter is abstract so the concrete binding can record a dirty bit and schedule a rebind
   * along with storing the value. The matching getter returns the stored field directly and does
   * not reflect what is on screen until the rebind runs.
   */
  public abstract void setTitleText(@Nullable CharSequence titleText);

  @Nullable
  public CharSequence getTitleText() {
    return mTitleText;
  }

  public abstract void setStatusText2(@Nullable CharSequence statusText2);

  @Nullable
  public CharSequence getStatusText2() {
    return mStatusText2;
  }

  /**
   * Accepts null; the concrete binding decides how a null flag is shown.
   */
  public abstract void setHasSetting(@Nullable Boolean hasSetting);

  @Nullable
  public Boolean getHasSetting() {
    return mHasSetting;
  }

  public abstract void setNoSettingHintText(@Nullable CharSequence noSettingHintText);

  @Nullable
  public CharSequence getNoSettingHintText() {
    return mNoSettingHintText;
  }

  public abstract void setStatusText(@Nullable CharSequence statusText);

  @Nullable
  public CharSequence getStatusText() {
    return mStatusText;
  }

  public abstract void setShowInfo(@Nullable Boolean showInfo);

  @Nullable
  public Boolean getShowInfo() {
    return mShowInfo;
  }

  public abstract void setNoSettingImgRes(int noSettingImgRes);

  public int getNoSettingImgRes() {
    return mNoSettingImgRes;
  }

  public abstract void setSecondaryTitleText(@Nullable CharSequence secondaryTitleText);

  @Nullable
  public CharSequence getSecondaryTitleText() {
    return mSecondaryTitleText;
  }

  public abstract void setStatusTitleText(@Nullable CharSequence statusTitleText);

  @Nullable
  public CharSequence getStatusTitleText() {
    return mStatusTitleText;
  }

  public abstract void setTitleBgRes(int titleBgRes);

  public int getTitleBgRes() {
    return mTitleBgRes;
  }

  public abstract void setCardStrokeColorRes(int cardStrokeColorRes);

  public int getCardStrokeColorRes() {
    return mCardStrokeColorRes;
  }

  public abstract void setShowFreeUpSpaceBtn(@Nullable Boolean showFreeUpSpaceBtn);

  @Nullable
  public Boolean getShowFreeUpSpaceBtn() {
    return mShowFreeUpSpaceBtn;
  }

  public abstract void setTitleDrawableRes(int titleDrawableRes);

  public int getTitleDrawableRes() {
    return mTitleDrawableRes;
  }

  public abstract void setStatusImgRes(int statusImgRes);

  public int getStatusImgRes() {
    return mStatusImgRes;
  }

  /**
   * Inflates with the default binding component. With attachToRoot false, root only supplies
   * layout params and the new tree is not added to it.
   */
  @NonNull
  public static FileTransferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends here or in the parentless variant; inflateInternal inflates
   * R.layout.file_transfer_card and returns the binding created for the new view tree.
   */
  @NonNull
  @Deprecated
  public static FileTransferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FileTransferCardBinding>inflateInternal(inflater, R.layout.file_transfer_card, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no container layout params apply and nothing is attached.
   */
  @NonNull
  public static FileTransferCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileTransferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FileTransferCardBinding>inflateInternal(inflater, R.layout.file_transfer_card, null, false, component);
  }

  /**
   * Binds to a view tree that is already inflated instead of creating views. The view must come
   * from file_transfer_card, because the result is cast to this type.
   */
  public static FileTransferCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component overload used by the other bind; the cast fails for a view from a different
   * layout.
   */
  @Deprecated
  public static FileTransferCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (FileTransferCardBinding)bind(component, view, R.layout.file_transfer_card);
  }
}
