/*
 * Wires the setting_stg_qsync_pair layout: a scroll view holding a linear layout with four
 * included bindings, plus a title text view that is found by id. The binding has no variables of
 * its own, so its only state is the dirty flags. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each fan out to all four includes, and onFieldChange
 * records which include reported a change. A pass clears the flags and runs each include's pending
 * bindings.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;

public class SettingStgQsyncPairBindingImpl extends SettingStgQsyncPairBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots: 0 is the scroll view, 1 is the linear layout, 2 to 5 are the four includes
    // inside slot 1, and 6 is the title.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1, 
        new String[] {"base_linear_usage_item", "setting_base_item", "base_linear_usage_item", "setting_base_item"},
        new int[] {2, 3, 4, 5},
        new int[] {R.layout.base_linear_usage_item,
            R.layout.setting_base_item,
            R.layout.base_linear_usage_item,
            R.layout.setting_base_item});
    sViewsWithIds = new SparseIntArray();
    // The title is reached by its id, so mapBindings finds it through this table and puts it in
    // slot 6.
    sViewsWithIds.put(R.id.localStorage_main_title, 6);
  }

  @NonNull
  private final android.widget.ScrollView mboundView0;

  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public SettingStgQsyncPairBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private SettingStgQsyncPairBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Four local fields, one per include. The slots map to fields by the parameter order of the
    // super constructor: slot 5 is externalStorageQuota, 4 is externalStorageSizeUsage, 3 is
    // internalStorageQuota and 2 is internalStorageSizeUsage.
    super(bindingComponent, root, 4
        , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
        , (com.zendavel.qfile.databinding.BaseLinearUsageItemBinding) bindings[4]
        , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
        , (com.zendavel.qfile.databinding.BaseLinearUsageItemBinding) bindings[2]
        , (android.widget.TextView) bindings[6]
        );
    // Each include is linked to this binding as its container.
    setContainedBinding(this.externalStorageQuota);
    setContainedBinding(this.externalStorageSizeUsage);
    setContainedBinding(this.internalStorageQuota);
    setContainedBinding(this.internalStorageSizeUsage);
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // executeBindings reads no individual bit, so any nonzero value only marks that a pass is
      // needed.
      mDirtyFlags = 0x10L;
    }
    internalStorageSizeUsage.invalidateAll();
    internalStorageQuota.invalidateAll();
    externalStorageSizeUsage.invalidateAll();
    externalStorageQuota.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The checks stop at the first include with pending work; their order does not change the
    // result.
    if (internalStorageSizeUsage.hasPendingBindings()) {
      return true;
    }
    if (internalStorageQuota.hasPendingBindings()) {
      return true;
    }
    if (externalStorageSizeUsage.hasPendingBindings()) {
      return true;
    }
    if (externalStorageQuota.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The binding holds no variables, so no value is kept and every id returns true.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The owner is passed to each include, so any LiveData they observe follows the same
    // lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    internalStorageSizeUsage.setLifecycleOwner(lifecycleOwner);
    internalStorageQuota.setLifecycleOwner(lifecycleOwner);
    externalStorageSizeUsage.setLifecycleOwner(lifecycleOwner);
    externalStorageQuota.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids 0 to 3 map to the includes in the order of flag bits 0x1, 0x2, 0x4 and 0x8; any
    // other id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeExternalStorageQuota((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
      case 1 :
        return onChangeInternalStorageQuota((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
      case 2 :
        return onChangeInternalStorageSizeUsage((com.zendavel.qfile.databinding.BaseLinearUsageItemBinding) object, fieldId);
      case 3 :
        return onChangeExternalStorageSizeUsage((com.zendavel.qfile.databinding.BaseLinearUsageItemBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeExternalStorageQuota(
      com.zendavel.qfile.databinding.SettingBaseItemBinding ExternalStorageQuota, int fieldId) {
    // Only fieldId 0 marks the include dirty; other ids return false.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeInternalStorageQuota(
      com.zendavel.qfile.databinding.SettingBaseItemBinding InternalStorageQuota, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeInternalStorageSizeUsage(
      com.zendavel.qfile.databinding.BaseLinearUsageItemBinding InternalStorageSizeUsage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeExternalStorageSizeUsage(
      com.zendavel.qfile.databinding.BaseLinearUsageItemBinding ExternalStorageSizeUsage,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // All flags are dropped together because no bit selects different work; the includes then
    // rebind in the same order as in invalidateAll.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(internalStorageSizeUsage);
    executeBindingsOn(internalStorageQuota);
    executeBindingsOn(externalStorageSizeUsage);
    executeBindingsOn(externalStorageQuota);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): externalStorageQuota
      flag 1 (0x2L): internalStorageQuota
      flag 2 (0x4L): internalStorageSizeUsage
      flag 3 (0x8L): externalStorageSizeUsage
      flag 4 (0x10L): null
  flag mapping end*/
}
