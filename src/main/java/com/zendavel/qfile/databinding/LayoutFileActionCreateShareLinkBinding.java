/*
 * Holds typed references to the views of the create share link layout plus a
 * CreateShareLinkViewModel slot, and offers static factories that inflate that layout or bind an
 * existing view of it. The fields cover switches (SwitchCompat), a ConstraintLayout Guideline,
 * text fields, rows and an action button. Each overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to a deprecated overload, which calls ViewDataBinding with
 * R.layout.layout_file_action_create_share_link. The model is stored through the abstract
 * setSharelink, which a concrete subclass implements, and is read back with getSharelink.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel;

public abstract class LayoutFileActionCreateShareLinkBinding extends ViewDataBinding {
  @NonNull
  public final Button bActionCreate;

  /**
   * Declared as a TextView, not an EditText, so code using this field gets only TextView methods.
   */
  @NonNull
  public final TextView etLinkName;

  @NonNull
  public final EditText etShareLinkPassword;

  /**
   * A ConstraintLayout Guideline used for positioning; it is a view, but it has no visible
   * content.
   */
  @NonNull
  public final Guideline glMiddle;

  @NonNull
  public final LinearLayout llAllowFileUpload;

  @NonNull
  public final LinearLayout llExpirationDate;

  @NonNull
  public final LinearLayout llSecureLogin;

  @NonNull
  public final LinearLayout llShareLink;

  @NonNull
  public final LinearLayout llShareLinkPasswordTitleAllarea;

  /**
   * SwitchCompat fields expose an on/off state through the standard checked-state methods of the
   * widget.
   */
  @NonNull
  public final SwitchCompat scAllowFileUpload;

  @NonNull
  public final SwitchCompat scSecureLogin;

  @NonNull
  public final TextView tvExpirationData;

  @NonNull
  public final TextView tvOwnerContent;

  @NonNull
  public final TextView tvPathContent;

  @NonNull
  public final TextView tvShareLink;

  @NonNull
  public final TextView tvShareLinkShowPasswordToggle;

  @NonNull
  public final TextView tvTitleOwner;

  @NonNull
  public final TextView tvTitlePath;

  @NonNull
  public final TextView tvTitleShareFiles;

  @Bindable
  protected CreateShareLinkViewModel mSharelink;

  /**
   * The parameter order here must match the assignment order below, since all nineteen views are
   * passed by position.
   */
  protected LayoutFileActionCreateShareLinkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bActionCreate, TextView etLinkName, EditText etShareLinkPassword,
      Guideline glMiddle, LinearLayout llAllowFileUpload, LinearLayout llExpirationDate,
      LinearLayout llSecureLogin, LinearLayout llShareLink,
      LinearLayout llShareLinkPasswordTitleAllarea, SwitchCompat scAllowFileUpload,
      SwitchCompat scSecureLogin, TextView tvExpirationData, TextView tvOwnerContent,
      TextView tvPathContent, TextView tvShareLink, TextView tvShareLinkShowPasswordToggle,
      TextView tvTitleOwner, TextView tvTitlePath, TextView tvTitleShareFiles) {
    // The first three arguments go unchanged to the ViewDataBinding constructor, before any view
    // field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored as given, with no null check here, so the @NonNull marks depend on the
    // caller.
    this.bActionCreate = bActionCreate;
    this.etLinkName = etLinkName;
    this.etShareLinkPassword = etShareLinkPassword;
    this.glMiddle = glMiddle;
    this.llAllowFileUpload = llAllowFileUpload;
    this.llExpirationDate = llExpirationDate;
    this.llSecureLogin = llSecureLogin;
    this.llShareLink = llShareLink;
    this.llShareLinkPasswordTitleAllarea = llShareLinkPasswordTitleAllarea;
    this.scAllowFileUpload = scAllowFileUpload;
    this.scSecureLogin = scSecureLogin;
    this.tvExpirationData = tvExpirationData;
    this.tvOwnerContent = tvOwnerContent;
    this.tvPathContent = tvPathContent;
    this.tvShareLink = tvShareLink;
    this.tvShareLinkShowPasswordToggle = tvShareLinkShowPasswordToggle;
    this.tvTitleOwner = tvTitleOwner;
    this.tvTitlePath = tvTitlePath;
    this.tvTitleShareFiles = tvTitleShareFiles;
  }

  /**
   * Abstract because storing the model and refreshing the bound views are left to the concrete
   * subclass.
   */
  public abstract void setSharelink(@Nullable CreateShareLinkViewModel sharelink);

  @Nullable
  public CreateShareLinkViewModel getSharelink() {
    // Returns the last model the subclass stored, or null if none has been set.
    return mSharelink;
  }

  @NonNull
  public static LayoutFileActionCreateShareLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionCreateShareLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.layout_file_action_create_share_link under the given root and returns the
    // binding that inflateInternal builds for it.
    return ViewDataBinding.<LayoutFileActionCreateShareLinkBinding>inflateInternal(inflater, R.layout.layout_file_action_create_share_link, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFileActionCreateShareLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, which ends in the parentless, unattached inflate
    // below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFileActionCreateShareLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the layout is inflated with no parent and is not attached
    // anywhere.
    return ViewDataBinding.<LayoutFileActionCreateShareLinkBinding>inflateInternal(inflater, R.layout.layout_file_action_create_share_link, null, false, component);
  }

  public static LayoutFileActionCreateShareLinkBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFileActionCreateShareLinkBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base binding type returned by bind to this class for callers.
    return (LayoutFileActionCreateShareLinkBinding)bind(component, view, R.layout.layout_file_action_create_share_link);
  }
}
