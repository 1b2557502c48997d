/*
 * Binds the dialog_qsirch_select_types layout to typed references for its two buttons, ten
 * checkboxes, an "any" radio button, a scroll view, a divider and a title, plus a bindable TypeVm.
 * Every static inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with
 * that layout id. When the caller passes no component, DataBindingUtil's default component is
 * used. The view fields are final and set once by the constructor, so they never change for an
 * instance. Only the view model held in mVm varies: it is read through getVm and written through
 * setVm, which a concrete subclass must implement.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.qsirch.QsirchSelectTypeDialog.TypeVm;

public abstract class DialogQsirchSelectTypesBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final CheckBox checkboxDocuments;

  @NonNull
  public final CheckBox checkboxEmail;

  @NonNull
  public final CheckBox checkboxExcel;

  @NonNull
  public final CheckBox checkboxMicrosoftOffice;

  @NonNull
  public final CheckBox checkboxMusic;

  @NonNull
  public final CheckBox checkboxPDF;

  @NonNull
  public final CheckBox checkboxPhoto;

  @NonNull
  public final CheckBox checkboxPowerPoint;

  @NonNull
  public final CheckBox checkboxVideo;

  @NonNull
  public final CheckBox checkboxWord;

  @NonNull
  public final View dividerBetweenRv1Rv2;

  @NonNull
  public final RadioButton radioAny;

  @NonNull
  public final ScrollView svSelectType;

  @NonNull
  public final TextView tvDialogTitle;

  @Bindable
  protected TypeVm mVm;

  /**
   * Receives views already located in the inflated hierarchy and hands the binding component, root
   * and local field count to ViewDataBinding before storing each view.
   */
  protected DialogQsirchSelectTypesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, CheckBox checkboxDocuments, CheckBox checkboxEmail,
      CheckBox checkboxExcel, CheckBox checkboxMicrosoftOffice, CheckBox checkboxMusic,
      CheckBox checkboxPDF, CheckBox checkboxPhoto, CheckBox checkboxPowerPoint,
      CheckBox checkboxVideo, CheckBox checkboxWord, View dividerBetweenRv1Rv2,
      RadioButton radioAny, ScrollView svSelectType, TextView tvDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.checkboxDocuments = checkboxDocuments;
    this.checkboxEmail = checkboxEmail;
    this.checkboxExcel = checkboxExcel;
    this.checkboxMicrosoftOffice = checkboxMicrosoftOffice;
    this.checkboxMusic = checkboxMusic;
    this.checkboxPDF = checkboxPDF;
    this.checkboxPhoto = checkboxPhoto;
    this.checkboxPowerPoint = checkboxPowerPoint;
    this.checkboxVideo = checkboxVideo;
    this.checkboxWord = checkboxWord;
    this.dividerBetweenRv1Rv2 = dividerBetweenRv1Rv2;
    this.radioAny = radioAny;
    this.svSelectType = svSelectType;
    this.tvDialogTitle = tvDialogTitle;
  }

  public abstract void setVm(@Nullable TypeVm vm);

  @Nullable
  public TypeVm getVm() {
    return mVm;
  }

  @NonNull
  public static DialogQsirchSelectTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so callers need not
    // choose one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQsirchSelectTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters for the new view.
    return ViewDataBinding.<DialogQsirchSelectTypesBinding>inflateInternal(inflater, R.layout.dialog_qsirch_select_types, root, attachToRoot, component);
  }

  @NonNull
  public static DialogQsirchSelectTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQsirchSelectTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is inflated detached and without parent layout
    // parameters, and the caller must attach it itself.
    return ViewDataBinding.<DialogQsirchSelectTypesBinding>inflateInternal(inflater, R.layout.dialog_qsirch_select_types, null, false, component);
  }

  public static DialogQsirchSelectTypesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogQsirchSelectTypesBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind returns a plain ViewDataBinding for this layout id, so the result is
    // cast to this type.
    return (DialogQsirchSelectTypesBinding)bind(component, view, R.layout.dialog_qsirch_select_types);
  }
}
