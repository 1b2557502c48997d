/*
 * Declares the data-binding base for the edit_device_page layout. Besides plain views such as
 * btnSave and saveGroup, most fields are the binding objects of layouts included in the page, so
 * callers reach nested views through them. The page's EditDeviceViewModel is held in the @Bindable
 * mVm, which the concrete subclass sets through setVm, and getVm returns that field. Every inflate
 * and bind overload ends in ViewDataBinding's inflateInternal or bind with the edit_device_page
 * layout id. The overloads that take no component use DataBindingUtil's default one.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.login.editserver.EditDeviceViewModel;

public abstract class EditDevicePageBinding extends ViewDataBinding {
  public final SettingAutoPortBinding autoPortGroup;

  public final Button btnSave;

  public final Base2lineItemEqualSizeBinding ddnsGroup;

  public final EditDeviceValueInputItemBinding editConnectionName;

  public final EditDeviceValueInputItemBinding editHost;

  public final EditDeviceValueInputItemBinding editPassword;

  public final EditDeviceValueInputItemBinding editUsername;

  public final SettingBaseTwoLineSwitchSmallTitleBinding includeAutoDetectBestConnectionSwitch;

  public final UserPreferLoginMethodSwitchBinding includeConnectionSwitch;

  public final Base2lineItemEqualSizeBinding lanGroup;

  public final Base2lineItemEqualSizeBinding myqnapcloudGroup;

  public final AppCompatImageView qidLoginWarningIcon;

  public final BaseSwitchItemBinding rememberPasswordSwitch;

  public final ConstraintLayout saveGroup;

  public final BaseSwitchItemBinding securityLoginSwitch;

  public final TextView tvQidLoginErrorMessage;

  public final Base2lineItemEqualSizeBinding wanGroup;

  @Bindable
  protected EditDeviceViewModel mVm;

  /**
   * Receives each included layout's binding already created and each view already located, and
   * stores them unchanged. The base class handles observation for the given number of local
   * fields.
   */
  protected EditDevicePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingAutoPortBinding autoPortGroup, Button btnSave, Base2lineItemEqualSizeBinding ddnsGroup,
      EditDeviceValueInputItemBinding editConnectionName, EditDeviceValueInputItemBinding editHost,
      EditDeviceValueInputItemBinding editPassword,
      EditDeviceValueInputItemBinding editUsername,
      SettingBaseTwoLineSwitchSmallTitleBinding includeAutoDetectBestConnectionSwitch,
      UserPreferLoginMethodSwitchBinding includeConnectionSwitch,
      Base2lineItemEqualSizeBinding lanGroup, Base2lineItemEqualSizeBinding myqnapcloudGroup,
      AppCompatImageView qidLoginWarningIcon, BaseSwitchItemBinding rememberPasswordSwitch,
      ConstraintLayout saveGroup, BaseSwitchItemBinding securityLoginSwitch,
      TextView tvQidLoginErrorMessage, Base2lineItemEqualSizeBinding wanGroup) {
    super((Object) _bindingComponent, _root, _localFieldCount);
    this.autoPortGroup = autoPortGroup;
    this.btnSave = btnSave;
    this.ddnsGroup = ddnsGroup;
    this.editConnectionName = editConnectionName;
    this.editHost = editHost;
    this.editPassword = editPassword;
    this.editUsername = editUsername;
    this.includeAutoDetectBestConnectionSwitch = includeAutoDetectBestConnectionSwitch;
    this.includeConnectionSwitch = includeConnectionSwitch;
    this.lanGroup = lanGroup;
    this.myqnapcloudGroup = myqnapcloudGroup;
    this.qidLoginWarningIcon = qidLoginWarningIcon;
    this.rememberPasswordSwitch = rememberPasswordSwitch;
    this.saveGroup = saveGroup;
    this.securityLoginSwitch = securityLoginSwitch;
    this.tvQidLoginErrorMessage = tvQidLoginErrorMessage;
    this.wanGroup = wanGroup;
  }

  /**
   * Declared abstract, so what a new vm does to the views is defined in the concrete subclass.
   */
  public abstract void setVm(@Nullable EditDeviceViewModel vm);

  @Nullable
  public EditDeviceViewModel getVm() {
    // Returns the field directly, which is null until a vm has been assigned.
    return mVm;
  }

  @NonNull
  public static EditDevicePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditDevicePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and with attachToRoot false, so the root comes back detached.
    return ViewDataBinding.<EditDevicePageBinding>inflateInternal(inflater, R.layout.edit_device_page, null, false, component);
  }

  @NonNull
  public static EditDevicePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false lets the parent supply layout parameters while the
    // view stays unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditDevicePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditDevicePageBinding>inflateInternal(inflater, R.layout.edit_device_page, root, attachToRoot, component);
  }

  public static EditDevicePageBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component, as the one-argument inflate does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditDevicePageBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an already inflated view; the cast holds only when that view came from
    // edit_device_page.
    return (EditDevicePageBinding)bind(component, view, R.layout.edit_device_page);
  }
}
