/*
 * Fills the setting_display screen from its view model. Each change is recorded as a bit in
 * mDirtyFlags, and the next executeBindings pass reads only the view model values whose bits are
 * set and pushes them into the five included row bindings. Bits 0x1 and 0x4 come from two observed
 * LiveData values that hold string resource ids, 0x80 comes from setVm and 0x100 from
 * invalidateAll. Bits 0x2, 0x8, 0x10, 0x20 and 0x40 come from changes reported by the included
 * rows. Setters only mark bits and ask for a rebind; the work happens in executeBindings, which
 * ends by running each row's own pending bindings.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;

public class SettingDisplayBindingImpl extends SettingDisplayBinding {
  /**
   * Slot table for mapBindings. It has seven slots: slot 1, the LinearLayout, contains five
   * included layouts placed in slots 2 to 6. The constructor relies on this order when it casts
   * bindings[2] through bindings[6].
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1, 
        new String[] {"setting_base_item", "setting_base_item", "base_switch_item", "base_switch_item", "base_switch_item"},
        new int[] {2, 3, 4, 5, 6},
        new int[] {R.layout.setting_base_item, R.layout.setting_base_item,
            R.layout.base_switch_item, R.layout.base_switch_item,
            R.layout.base_switch_item});
    // Null tells mapBindings that no extra views are collected by id.
    sViewsWithIds = null;
  }

  @NonNull
  private final ScrollView mboundView0;

  @NonNull
  private final LinearLayout mboundView1;

  /**
   * Bit set of pending updates. It starts with every bit set, but the constructor's invalidateAll
   * replaces it with 0x100.
   */
  private long mDirtyFlags = -1;

  public SettingDisplayBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills the seven-slot array from the inflated tree before the private constructor
    // unpacks it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private SettingDisplayBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order is 6 for alwayShow360Button, 2 for imageBrowseSetting, 4 for showHidenFile, 5 for
    // showRecycleBin and 3 for viewerBackgroundSetting. This matches the layout names listed for
    // those slots in sIncludes.
    super(bindingComponent, root, 7
        , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[6]
        , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
        , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[4]
        , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[5]
        , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
        );
    // Registers each included row as contained by this binding, so a row's rebind requests are
    // passed up to this binding.
    setContainedBinding(this.alwayShow360Button);
    setContainedBinding(this.imageBrowseSetting);
    this.mboundView0 = (ScrollView) bindings[0];
    // Clears the tag mapBindings used to find this view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setContainedBinding(this.showHidenFile);
    setContainedBinding(this.showRecycleBin);
    setContainedBinding(this.viewerBackgroundSetting);
    // Stores this binding on the root view so later lookups on that view return this instance.
    setRootTag(root);
    // Forces the first pass to run every block, so the fixed texts and the view model values are
    // all written on the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so any earlier bits are replaced by 0x100. Every mask in
        // executeBindings includes 0x100, so the next pass runs every block, including the fixed
        // titles.
        mDirtyFlags = 0x100L;
    }
    // Rows are invalidated too, so they have pending work for the executeBindingsOn calls at the
    // end of executeBindings.
    imageBrowseSetting.invalidateAll();
    viewerBackgroundSetting.invalidateAll();
    showHidenFile.invalidateAll();
    showRecycleBin.invalidateAll();
    alwayShow360Button.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Own bits are read under the same lock the writers use. The rows are asked afterwards, in
      // the order they are invalidated, and the check stops at the first row with pending work.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (imageBrowseSetting.hasPendingBindings()) {
      return true;
    }
    if (viewerBackgroundSetting.hasPendingBindings()) {
      return true;
    }
    if (showHidenFile.hasPendingBindings()) {
      return true;
    }
    if (showRecycleBin.hasPendingBindings()) {
      return true;
    }
    if (alwayShow360Button.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only id 334, the same id setVm reports through notifyPropertyChanged, is accepted. Any other
    // id returns false and leaves the binding unchanged. The value is cast without a check, so an
    // object of another type throws ClassCastException.
    boolean variableSet = true;
    if (334 == variableId) {
      setVm((com.zendavel.qfile.ui.main.menu.settings.display.SettingViewerFragment.ViewSettingVm) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.display.SettingViewerFragment.ViewSettingVm Vm) {
    this.mVm = Vm;
    synchronized(this) {
      // 0x80 is part of masks 0x185, 0x181, 0x180 and 0x184. The next pass therefore re-reads both
      // LiveData values and all five handlers from the new vm, but not the fixed texts under
      // 0x100.
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(334);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The owner is passed to every included row so their LiveData observers follow the same
    // lifecycle as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    imageBrowseSetting.setLifecycleOwner(lifecycleOwner);
    viewerBackgroundSetting.setLifecycleOwner(lifecycleOwner);
    showHidenFile.setLifecycleOwner(lifecycleOwner);
    showRecycleBin.setLifecycleOwner(lifecycleOwner);
    alwayShow360Button.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids 0 and 2 are the LiveData slots registered in executeBindings, and 1, 3, 4, 5
    // and 6 are the included rows. Each handler sets its own bit; an unknown id returns false and
    // marks nothing.
    switch (localFieldId) {
      case 0 :
        return onChangeVmViewPhotoRuleString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeViewerBackgroundSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
      case 2 :
        return onChangeVmPlayerBackgroundModeString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeShowRecycleBin((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
      case 4 :
        return onChangeAlwayShow360Button((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
      case 5 :
        return onChangeShowHidenFile((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
      case 6 :
        return onChangeImageBrowseSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmViewPhotoRuleString(androidx.lifecycle.LiveData<java.lang.Integer> VmViewPhotoRuleString, int fieldId) {
    // Only fieldId 0 counts as a change. Any other property id returns false and sets no bit; the
    // same rule holds in every handler below.
    if (fieldId == 0) {
      synchronized(this) {
          // Bit 0x1 passes masks 0x185 and 0x181 only, because 0x1 & 0x184 is 0 and 0x1 & 0x180 is
          // 0. So only the imageBrowseSetting subtitle is recomputed.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewerBackgroundSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding ViewerBackgroundSetting, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Row bits 0x2, 0x8, 0x10, 0x20 and 0x40 make hasPendingBindings return true. No mask in
          // executeBindings tests them, so each row picks up its own change through
          // executeBindingsOn.
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmPlayerBackgroundModeString(androidx.lifecycle.LiveData<java.lang.Integer> VmPlayerBackgroundModeString, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // Bit 0x4 passes masks 0x185 and 0x184, so only the viewerBackgroundSetting subtitle is
          // recomputed.
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeShowRecycleBin(com.zendavel.qfile.databinding.BaseSwitchItemBinding ShowRecycleBin, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeAlwayShow360Button(com.zendavel.qfile.databinding.BaseSwitchItemBinding AlwayShow360Button, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeShowHidenFile(com.zendavel.qfile.databinding.BaseSwitchItemBinding ShowHidenFile, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeImageBrowseSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding ImageBrowseSetting, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are read and cleared in one locked step. A change that arrives while this pass runs
    // sets a fresh bit for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String vmViewPhotoRuleString = null;
    int vmPlayerBackgroundModeStringGetValue = 0;
    // vm is read once into a local, so the whole pass works from one view model reference.
    com.zendavel.qfile.ui.main.menu.settings.display.SettingViewerFragment.ViewSettingVm vm = mVm;
    int vmViewPhotoRuleStringGetValue = 0;
    com.zendavel.qfile.ui.databind.SwitchHandler vmShowRecycleBinSwitch = null;
    com.zendavel.qfile.ui.databind.EventClickHandler vmPlayerBackgroundModeClickHandler = null;
    com.zendavel.qfile.ui.databind.SwitchHandler vmShowHiddenSwitch = null;
    com.zendavel.qfile.ui.databind.SwitchHandler vmAlwaysShow360ButtonSwitch = null;
    com.zendavel.qfile.ui.databind.EventClickHandler vmViewPhotoRuleClickHandler = null;
    java.lang.String vmPlayerBackgroundModeString = null;

    // The outer guard 0x185 is the union of 0x100, 0x80, 0x4 and 0x1, the only bits that require
    // reading the view model.
    if ((dirtyFlags & 0x185L) != 0) {


        if ((dirtyFlags & 0x181L) != 0) {

                // read vm.viewPhotoRuleString
                androidx.lifecycle.LiveData<java.lang.Integer> vmViewPhotoRuleString1 = null;
                if (vm != null) {
                    // read vm.viewPhotoRuleString
                    vmViewPhotoRuleString1 = vm.getViewPhotoRuleString();
                }
                // Ties local field 0 to whatever LiveData vm returns now, so a later value change
                // reaches onFieldChange with id 0 and sets 0x1.
                updateLiveDataRegistration(0, vmViewPhotoRuleString1);


                // read vm.viewPhotoRuleString.getValue()
                vmViewPhotoRuleStringGetValue = ViewDataBinding.safeUnbox(vmViewPhotoRuleString1 != null ? vmViewPhotoRuleString1.getValue() : null);


                // the LiveData holds a string resource id
                vmViewPhotoRuleString = getRoot().getContext().getString(vmViewPhotoRuleStringGetValue);
        }
        // Handlers come from plain getters that are not observed, so they are re-read only on
        // setVm or invalidateAll. When vm is null, all five stay null and are handed to the rows
        // as null.
        if ((dirtyFlags & 0x180L) != 0) {

            if (vm != null) {
                // read vm.showRecycleBinSwitch
                vmShowRecycleBinSwitch = vm.getShowRecycleBinSwitch();
                // read vm.playerBackgroundModeClickHandler
                vmPlayerBackgroundModeClickHandler = vm.getPlayerBackgroundModeClickHandler();
                // read vm.showHiddenSwitch
                vmShowHiddenSwitch = vm.getShowHiddenSwitch();
                // read vm.alwaysShow360ButtonSwitch
                vmAlwaysShow360ButtonSwitch = vm.getAlwaysShow360ButtonSwitch();
                // read vm.viewPhotoRuleClickHandler
                vmViewPhotoRuleClickHandler = vm.getViewPhotoRuleClickHandler();
            }
        }
        if ((dirtyFlags & 0x184L) != 0) {

                // read vm.playerBackgroundModeString
                androidx.lifecycle.LiveData<java.lang.Integer> vmPlayerBackgroundModeString1 = null;
                if (vm != null) {
                    // read vm.playerBackgroundModeString
                    vmPlayerBackgroundModeString1 = vm.getPlayerBackgroundModeString();
                }
                // Same as field 0, but for the player background LiveData at field 2, whose
                // changes set 0x4.
                updateLiveDataRegistration(2, vmPlayerBackgroundModeString1);


                // read vm.playerBackgroundModeString.getValue()
                vmPlayerBackgroundModeStringGetValue = ViewDataBinding.safeUnbox(vmPlayerBackgroundModeString1 != null ? vmPlayerBackgroundModeString1.getValue() : null);


                // the LiveData holds a string resource id
                vmPlayerBackgroundModeString = getRoot().getContext().getString(vmPlayerBackgroundModeStringGetValue);
        }
    }

    // Fixed titles, switch labels, editable flags and dividers depend on no view model value, so
    // they are written only after a full invalidation.
    if ((dirtyFlags & 0x100L) != 0) {

        this.alwayShow360Button.setIsEnable(true);
        this.alwayShow360Button.setSwitchText(getRoot().getResources().getString(R.string.setting_enable_360viewer));
        this.imageBrowseSetting.setShowBottomDivider(false);
        this.imageBrowseSetting.setTitle(getRoot().getResources().getString(R.string.browsing_photo_size));
        this.imageBrowseSetting.setEditable(true);
        this.showHidenFile.setIsEnable(true);
        this.showHidenFile.setSwitchText(getRoot().getResources().getString(R.string.show_hidden_files));
        this.showRecycleBin.setIsEnable(true);
        this.showRecycleBin.setSwitchText(getRoot().getResources().getString(R.string.show_network_recycle_bins));
        this.viewerBackgroundSetting.setShowBottomDivider(false);
        this.viewerBackgroundSetting.setTitle(getRoot().getResources().getString(R.string.player_background));
        this.viewerBackgroundSetting.setEditable(true);
    }
    if ((dirtyFlags & 0x180L) != 0) {

        this.alwayShow360Button.setSwitchHandler(vmAlwaysShow360ButtonSwitch);
        this.imageBrowseSetting.setClickHandler(vmViewPhotoRuleClickHandler);
        this.showHidenFile.setSwitchHandler(vmShowHiddenSwitch);
        this.showRecycleBin.setSwitchHandler(vmShowRecycleBinSwitch);
        this.viewerBackgroundSetting.setClickHandler(vmPlayerBackgroundModeClickHandler);
    }
    // Subtitles are set in separate blocks so a single LiveData change touches only its own row.
    // With flags 0x4 this block is skipped and only the next one runs.
    if ((dirtyFlags & 0x181L) != 0) {

        this.imageBrowseSetting.setSubTitle(vmViewPhotoRuleString);
    }
    if ((dirtyFlags & 0x184L) != 0) {

        this.viewerBackgroundSetting.setSubTitle(vmPlayerBackgroundModeString);
    }
    // Runs each row's pending bindings after the values above were pushed in, so each row applies
    // them in this same pass.
    executeBindingsOn(imageBrowseSetting);
    executeBindingsOn(viewerBackgroundSetting);
    executeBindingsOn(showHidenFile);
    executeBindingsOn(showRecycleBin);
    executeBindingsOn(alwayShow360Button);
  }
}
