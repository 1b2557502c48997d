/*
 * Declares the data-binding class for the edit_server_info layout. It has public fields for the
 * save button, the save group and the nested bindings of its included two-line rows, plus two
 * bindable variables: a secure-login flag and an EditDeviceViewModel. The getters return the
 * stored variables, while the setters are abstract and left to a subclass that schedules view
 * updates. All the static inflate and bind methods lead into ViewDataBinding with this layout id,
 * using DataBindingUtil's default component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel;

public abstract class EditServerInfoBinding extends ViewDataBinding {
  /**
   * Each group field is itself a binding for an included layout, not a view, so the row's child
   * views are reached through it.
   */
  @NonNull
  public final Base2lineItemBinding autoPortGroup;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Base2lineItemBinding connctionNameGroup;

  @NonNull
  public final Base2lineItemBinding connectMethodGroup;

  @NonNull
  public final Base2lineItemEqualSizeBinding ddnsGroup;

  @NonNull
  public final Base2lineItemBinding ipGroup;

  @NonNull
  public final Base2lineItemEqualSizeBinding lanGroup;

  @NonNull
  public final Base2lineItemEqualSizeBinding myqnapcloudGroup;

  @NonNull
  public final Base2lineItemBinding passwordGroup;

  @NonNull
  public final ConstraintLayout saveGroup;

  @NonNull
  public final Base2lineItemBinding usernameGroup;

  @NonNull
  public final Base2lineItemEqualSizeBinding wanGroup;

  @Bindable
  protected Boolean mSecureLogin;

  @Bindable
  protected EditDeviceViewModel mVm;

  protected EditServerInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Base2lineItemBinding autoPortGroup, Button btnSave, Base2lineItemBinding connctionNameGroup,
      Base2lineItemBinding connectMethodGroup, Base2lineItemEqualSizeBinding ddnsGroup,
      Base2lineItemBinding ipGroup, Base2lineItemEqualSizeBinding lanGroup,
      Base2lineItemEqualSizeBinding myqnapcloudGroup, Base2lineItemBinding passwordGroup,
      ConstraintLayout saveGroup, Base2lineItemBinding usernameGroup,
      Base2lineItemEqualSizeBinding wanGroup) {
    // _localFieldCount is the number of observable fields the subclass tracks, and it is passed
    // through to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoPortGroup = autoPortGroup;
    this.btnSave = btnSave;
    this.connctionNameGroup = connctionNameGroup;
    this.connectMethodGroup = connectMethodGroup;
    this.ddnsGroup = ddnsGroup;
    this.ipGroup = ipGroup;
    this.lanGroup = lanGroup;
    this.myqnapcloudGroup = myqnapcloudGroup;
    this.passwordGroup = passwordGroup;
    this.saveGroup = saveGroup;
    this.usernameGroup = usernameGroup;
    this.wanGroup = wanGroup;
  }

  public abstract void setSecureLogin(@Nullable Boolean secureLogin);

  @Nullable
  public EditDeviceViewModel getVm() {
    return mVm;
  }

  public abstract void setVm(@Nullable EditDeviceViewModel vm);

  @Nullable
  public Boolean getSecureLogin() {
    return mSecureLogin;
  }

  @NonNull
  public static EditServerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil's default component; the deprecated
    // ones accept an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditServerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.edit_server_info and returns the binding for it, attached
    // to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.edit_server_info, root, attachToRoot, component);
  }

  @NonNull
  public static EditServerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditServerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.edit_server_info, null, false, component);
  }

  @NonNull
  public static EditServerInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditServerInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an edit_server_info layout, because the result of the generic
    // bind is cast to this type.
    return (EditServerInfoBinding)bind(component, view, R.layout.edit_server_info);
  }
}
