/*
 * Binds a bottom tab menu layout to a BaseMenuViewModel. It captures the root, two LinearLayout
 * sections and eleven included item bindings, then copies the view model's values and click
 * handlers into those items. Each source of change owns one bit of a long dirty mask: setVm sets
 * bit 18, invalidateAll sets bit 19, and onFieldChange sets one bit for each observed LiveData or
 * child binding. executeBindings takes and clears the mask under the object lock, re-reads only
 * the view-model groups whose masks meet it, pushes the results into the child bindings and then
 * executes every child. Lifecycle owner, invalidation and pending checks are passed on to all
 * eleven children, so the whole menu refreshes through this binding.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.viewmodels.BaseMenuViewModel;

/**
 * State lives in mDirtyFlags, always read and written under synchronized(this), and in the
 * inherited mVm. The three container fields below are final and set only in the private
 * constructor.
 */
public class MainPageBottomTabMenuBindingImpl extends MainPageBottomTabMenuBinding  {

    /**
     * Lists which child layouts are inflated by include tags inside the two section containers. It
     * is built once in the static block and shared by every instance, as is sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 18 to match the slot count passed to mapBindings, so slot indices run from 0 to
        // 17.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        // Slot 1, the first section, hosts six includes at slots 3 to 8: a device item, a cloud
        // item and four base items. The three parallel arrays must keep equal length and the same
        // order, because entry i of each array describes the same include.
        sIncludes.setIncludes(1, 
            new String[] {"main_page_bottom_tab_menu_device_item", "main_page_bottom_tab_menu_cloud_item", "main_page_bottom_tab_menu_base_item", "main_page_bottom_tab_menu_base_item", "main_page_bottom_tab_menu_base_item", "main_page_bottom_tab_menu_base_item"},
            new int[] {3, 4, 5, 6, 7, 8},
            new int[] {R.layout.main_page_bottom_tab_menu_device_item, R.layout.main_page_bottom_tab_menu_cloud_item,
                    R.layout.main_page_bottom_tab_menu_base_item, R.layout.main_page_bottom_tab_menu_base_item,
                    R.layout.main_page_bottom_tab_menu_base_item, R.layout.main_page_bottom_tab_menu_base_item});
        // Slot 2, the second section, hosts five setting items at slots 9 to 13, placed right
        // after the first section's slots.
        sIncludes.setIncludes(2,
            new String[] {"main_page_bottom_tab_menu_setting_base_item", "main_page_bottom_tab_menu_setting_base_item", "main_page_bottom_tab_menu_setting_base_item", "main_page_bottom_tab_menu_setting_base_item", "main_page_bottom_tab_menu_setting_base_item"},
            new int[] {9, 10, 11, 12, 13},
            new int[] {R.layout.main_page_bottom_tab_menu_setting_base_item, R.layout.main_page_bottom_tab_menu_setting_base_item,
                    R.layout.main_page_bottom_tab_menu_setting_base_item, R.layout.main_page_bottom_tab_menu_setting_base_item,
                    R.layout.main_page_bottom_tab_menu_setting_base_item});
        // Views found by resource id rather than by binding tag get fixed slots after the included
        // layouts, so mapBindings can place them in the same array.
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must match the indices cast in the constructor: 14 is v_left, 15 is
        // cv_center, 16 is v_right and 17 is snack_anchor.
        sViewsWithIds.put(R.id.v_left, 14);
        sViewsWithIds.put(R.id.cv_center, 15);
        sViewsWithIds.put(R.id.v_right, 16);
        sViewsWithIds.put(R.id.snack_anchor, 17);
    }
    /**
     * Slot 0 of the bindings array, the outermost view of the layout.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Slot 1, parent of the device, cloud and four base items.
     */
    @NonNull
    private final android.widget.LinearLayout sectionOne;
    /**
     * Slot 2, parent of the five setting items.
     */
    @NonNull
    private final android.widget.LinearLayout sectionTwo;

    /**
     * mapBindings walks the inflated view tree once, guided by sIncludes and sViewsWithIds, and
     * returns an 18-element array. The private constructor unpacks that array by index.
     */
    public MainPageBottomTabMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Private so the bindings array always comes from mapBindings with the same 18-slot layout.
     */
    private MainPageBottomTabMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the slot assigned in the static block. 3 is the device item,
        // 4 the cloud item, 5 to 8 are base items, 9 to 13 are setting items and 14 to 17 are the
        // id-mapped views. The 18 passed here is the count of observable local fields, ids 0 to 17
        // in onFieldChange. A type mismatch throws ClassCastException, while swapping two slots of
        // the same type would quietly attach handlers and titles to the wrong row.
        super(bindingComponent, root, 18
            , (androidx.cardview.widget.CardView) bindings[15]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuCloudItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) bindings[12]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) bindings[11]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) bindings[13]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuDeviceItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) bindings[8]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[16]
            );
        // Marks everything dirty during construction. invalidateAll below replaces this with the
        // single bit 0x80000, and every view-model group mask also contains that bit, so the first
        // pass still binds every value.
        this.mDirtyFlags = -1L;
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag that mapBindings used to locate this view is cleared once the view is captured;
        // the two sections below get the same treatment.
        this.rootLayout.setTag(null);
        this.sectionOne = (android.widget.LinearLayout) bindings[1];
        this.sectionOne.setTag(null);
        this.sectionTwo = (android.widget.LinearLayout) bindings[2];
        this.sectionTwo.setTag(null);
        // Registering each included binding as contained links it to this binding, so a child's
        // own rebind requests are routed through this one rather than scheduled separately.
        setContainedBinding(this.menuItemAutoUpload);
        setContainedBinding(this.menuItemBackgroundTask);
        setContainedBinding(this.menuItemCloudDevice);
        setContainedBinding(this.menuItemCommunity);
        setContainedBinding(this.menuItemContactSupport);
        setContainedBinding(this.menuItemFaq);
        setContainedBinding(this.menuItemHelp);
        setContainedBinding(this.menuItemInformation);
        setContainedBinding(this.menuItemNasDevice);
        setContainedBinding(this.menuItemOffline);
        setContainedBinding(this.menuItemSettings);
        // Stores this binding on the root view so lookups from the view, such as
        // DataBindingUtil.getBinding, find it.
        setRootTag(root);
        // Runs last so every field and child that invalidateAll touches is already assigned.
        invalidateAll();
    }

    /**
     * This assigns rather than ORs, so pending bits are replaced by bit 19 alone. No view-model
     * work is lost, because bit 19 is in every mask executeBindings tests, and it is also the only
     * bit that reapplies the fixed icons and titles.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80000L;
        }
        // Children are invalidated as well, so the executeBindingsOn calls at the end of
        // executeBindings redraw them in full.
        menuItemNasDevice.invalidateAll();
        menuItemCloudDevice.invalidateAll();
        menuItemOffline.invalidateAll();
        menuItemBackgroundTask.invalidateAll();
        menuItemAutoUpload.invalidateAll();
        menuItemSettings.invalidateAll();
        menuItemCommunity.invalidateAll();
        menuItemHelp.invalidateAll();
        menuItemFaq.invalidateAll();
        menuItemContactSupport.invalidateAll();
        menuItemInformation.invalidateAll();
        // Schedules a pass of executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (menuItemNasDevice.hasPendingBindings()) {
            return true;
        }
        if (menuItemCloudDevice.hasPendingBindings()) {
            return true;
        }
        if (menuItemOffline.hasPendingBindings()) {
            return true;
        }
        if (menuItemBackgroundTask.hasPendingBindings()) {
            return true;
        }
        if (menuItemAutoUpload.hasPendingBindings()) {
            return true;
        }
        if (menuItemSettings.hasPendingBindings()) {
            return true;
        }
        if (menuItemCommunity.hasPendingBindings()) {
            return true;
        }
        if (menuItemHelp.hasPendingBindings()) {
            return true;
        }
        if (menuItemFaq.hasPendingBindings()) {
            return true;
        }
        if (menuItemContactSupport.hasPendingBindings()) {
            return true;
        }
        if (menuItemInformation.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.viewmodels.BaseMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.viewmodels.BaseMenuViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        // Tells observers of this binding that the vm property changed, then schedules a rebind.
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        menuItemNasDevice.setLifecycleOwner(lifecycleOwner);
        menuItemCloudDevice.setLifecycleOwner(lifecycleOwner);
        menuItemOffline.setLifecycleOwner(lifecycleOwner);
        menuItemBackgroundTask.setLifecycleOwner(lifecycleOwner);
        menuItemAutoUpload.setLifecycleOwner(lifecycleOwner);
        menuItemSettings.setLifecycleOwner(lifecycleOwner);
        menuItemCommunity.setLifecycleOwner(lifecycleOwner);
        menuItemHelp.setLifecycleOwner(lifecycleOwner);
        menuItemFaq.setLifecycleOwner(lifecycleOwner);
        menuItemContactSupport.setLifecycleOwner(lifecycleOwner);
        menuItemInformation.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMenuItemBackgroundTask((com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeMenuItemInformation((com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeVmHasMainDevice((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmCloudIconRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeMenuItemOffline((com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeMenuItemSettings((com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) object, fieldId);
            case 6 :
                return onChangeMenuItemContactSupport((com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) object, fieldId);
            case 7 :
                return onChangeMenuItemCloudDevice((com.zendavel.qfile.databinding.MainPageBottomTabMenuCloudItemBinding) object, fieldId);
            case 8 :
                return onChangeMenuItemCommunity((com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) object, fieldId);
            case 9 :
                return onChangeVmReloginIconRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeVmIsLoggedIn((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeMenuItemFaq((com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) object, fieldId);
            case 12 :
                return onChangeMenuItemNasDevice((com.zendavel.qfile.databinding.MainPageBottomTabMenuDeviceItemBinding) object, fieldId);
            case 13 :
                return onChangeVmContentChangeTimeMs((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 14 :
                return onChangeVmCanShowReconnect((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeMenuItemAutoUpload((com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding) object, fieldId);
            case 16 :
                return onChangeVmShowStatusDot((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 17 :
                return onChangeMenuItemHelp((com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1. No mask in executeBindings contains it, so the resulting pass skips every
     * view-model group and only re-executes the children. The same holds for each child handler
     * below (bits 0x2, 0x10 to 0x100, 0x800, 0x1000, 0x8000 and 0x20000).
     */
    private boolean onChangeMenuItemBackgroundTask(com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding MenuItemBackgroundTask, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemInformation(com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding MenuItemInformation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 selects the hasMainDevice group (mask 0xc0004), which updates both the cloud and NAS
     * device items.
     */
    private boolean onChangeVmHasMainDevice(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmHasMainDevice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 selects the cloudIconRes group, whose value goes only to the NAS device item.
     */
    private boolean onChangeVmCloudIconRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmCloudIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemOffline(com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding MenuItemOffline, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemSettings(com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding MenuItemSettings, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemContactSupport(com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding MenuItemContactSupport, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemCloudDevice(com.zendavel.qfile.databinding.MainPageBottomTabMenuCloudItemBinding MenuItemCloudDevice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemCommunity(com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding MenuItemCommunity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 selects the reloginIconRes group, which is also pushed only to the NAS device
     * item.
     */
    private boolean onChangeVmReloginIconRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmReloginIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 selects the isLoggedIn group, which is applied to both device items.
     */
    private boolean onChangeVmIsLoggedIn(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsLoggedIn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemFaq(com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding MenuItemFaq, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemNasDevice(com.zendavel.qfile.databinding.MainPageBottomTabMenuDeviceItemBinding MenuItemNasDevice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 makes the next pass call the four view-model getters that take this time value,
     * recomputing dot color, host URL, connection name and account.
     */
    private boolean onChangeVmContentChangeTimeMs(androidx.lifecycle.MutableLiveData<java.lang.Long> VmContentChangeTimeMs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 drives only the NAS item's reconnect button flag.
     */
    private boolean onChangeVmCanShowReconnect(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmCanShowReconnect, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemAutoUpload(com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBinding MenuItemAutoUpload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 falls under mask 0xd0000 and updates the status dot on both device items.
     */
    private boolean onChangeVmShowStatusDot(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowStatusDot, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMenuItemHelp(com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBinding MenuItemHelp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. The outer gate 0xd660c is the union of bits 18 and 19 with the seven
     * LiveData bits 2, 3, 9, 10, 13, 14 and 16. Each inner block re-reads one group when its mask,
     * which always includes bits 18 and 19, meets the snapshot. A group that is not dirty keeps
     * its null, 0 or false default, and its setter block below is gated by the same mask and
     * skipped. Example: snapshot 0x2000 enters only the 0xc2000 block and the 0xc2000 setter
     * block, leaving click handlers and titles untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are being
        // updated sets a fresh bit and triggers another pass, instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmConnectionNameGetContextVmContentChangeTimeMs = null;
        java.lang.String vmAccountGetContextVmContentChangeTimeMs = null;
        java.lang.CharSequence vmHostUrlGetContextVmContentChangeTimeMs = null;
        int vmDotColorGetContextVmContentChangeTimeMs = 0;
        boolean vmHasMainDeviceSafeUnboxVmHasMainDevice1 = false;
        java.lang.Boolean vmHasMainDevice1 = null;
        int vmCloudIconResSafeUnboxVmCloudIconRes = 0;
        java.lang.Integer vmCloudIconRes1 = null;
        int vmReloginIconResSafeUnboxVmReloginIconRes = 0;
        java.lang.Integer vmReloginIconRes1 = null;
        boolean vmIsLoggedInSafeUnboxVmIsLoggedIn1 = false;
        java.lang.Boolean vmIsLoggedIn2 = null;
        long vmContentChangeTimeMsSafeUnboxVmContentChangeTimeMs = 0;
        java.lang.Long vmContentChangeTimeMs1 = null;
        boolean vmCanShowReconnectSafeUnboxVmCanShowReconnect = false;
        java.lang.Boolean vmCanShowReconnect1 = null;
        boolean vmShowStatusDotSafeUnboxVmShowStatusDot = false;
        java.lang.Boolean vmShowStatusDot1 = null;
        // Read once into a local so one pass uses a single view model even if setVm runs during
        // it.
        BaseMenuViewModel vm = mVm;
        EventClickHandler vmEnterContactSupport = null;
        EventClickHandler vmEnterLoginNow = null;
        EventClickHandler vmEnterFAQ = null;
        EventClickHandler vmEnterAutoUpload = null;
        EventClickHandler vmEnterInformation = null;
        EventClickHandler vmEnterOffline = null;
        EventClickHandler vmEnterReconnect = null;
        EventClickHandler vmEnterLogin = null;
        EventClickHandler vmEnterBackgroundTask = null;
        EventClickHandler vmEnterHelp = null;
        EventClickHandler vmEnterLogout = null;
        EventClickHandler vmEnterCommunity = null;
        EventClickHandler vmEnterSettings = null;
        MutableLiveData<java.lang.Boolean> vmHasMainDevice = null;
        MutableLiveData<java.lang.Integer> vmCloudIconRes = null;
        MutableLiveData<java.lang.Boolean> vmCanShowReconnect = null;
        MutableLiveData<java.lang.Long> vmContentChangeTimeMs = null;
        MutableLiveData<java.lang.Boolean> vmShowStatusDot = null;
        MutableLiveData<java.lang.Boolean> vmIsLoggedIn = null;
        MutableLiveData<java.lang.Integer> vmReloginIconRes = null;

        if ((dirtyFlags & 0xd660cL) != 0) {

            // Click handlers come from plain getters, not LiveData. They are refreshed only when
            // the view model is replaced (bit 18) or everything is invalidated (bit 19).
            if ((dirtyFlags & 0xc0000L) != 0) {

                if (vm != null) {
                    // read vm.enterInformation
                    vmEnterInformation = vm.getEnterInformation();
                    // read vm.enterLogout
                    vmEnterLogout = vm.getEnterLogout();
                    // read vm.enterBackgroundTask
                    vmEnterBackgroundTask = vm.getEnterBackgroundTask();
                    // read vm.enterSettings
                    vmEnterSettings = vm.getEnterSettings();
                    // read vm.enterOffline
                    vmEnterOffline = vm.getEnterOffline();
                    // read vm.enterFAQ
                    vmEnterFAQ = vm.getEnterFAQ();
                    // read vm.enterLoginNow
                    vmEnterLoginNow = vm.getEnterLoginNow();
                    // read vm.enterAutoUpload
                    vmEnterAutoUpload = vm.getEnterAutoUpload();
                    // read vm.enterLogin
                    vmEnterLogin = vm.getEnterLogin();
                    // read vm.enterHelp
                    vmEnterHelp = vm.getEnterHelp();
                    // read vm.enterCommunity
                    vmEnterCommunity = vm.getEnterCommunity();
                    // read vm.enterReconnect
                    vmEnterReconnect = vm.getEnterReconnect();
                    // read vm.enterContactSupport
                    vmEnterContactSupport = vm.getEnterContactSupport();
                }
            }

            if ((dirtyFlags & 0xc0004L) != 0) {
                    if (vm != null) {
                        // read vm.hasMainDevice
                        vmHasMainDevice = vm.getHasMainDevice();
                    }
                    // Registration runs even when vm is null. Passing null drops the previous
                    // observer for id 2, and passing a LiveData moves observation to it, so later
                    // values arrive at onFieldChange as local id 2.
                    updateLiveDataRegistration(2, vmHasMainDevice);


                // An unset or null LiveData value unboxes through safeUnbox to false instead of
                // throwing.
                if (vmHasMainDevice != null) {
                    // read vm.hasMainDevice.getValue()
                    vmHasMainDevice1 = vmHasMainDevice.getValue();
                }


                    // read safeUnbox(vm.hasMainDevice.getValue())
                    vmHasMainDeviceSafeUnboxVmHasMainDevice1 = ViewDataBinding.safeUnbox(vmHasMainDevice1);
            }
            if ((dirtyFlags & 0xc0008L) != 0) {
                    if (vm != null) {
                        // read vm.cloudIconRes
                        vmCloudIconRes = vm.getCloudIconRes();
                    }
                    // Same pattern under id 3; a missing value unboxes to 0.
                    updateLiveDataRegistration(3, vmCloudIconRes);


                if (vmCloudIconRes != null) {
                    // read vm.cloudIconRes.getValue()
                    vmCloudIconRes1 = vmCloudIconRes.getValue();
                }


                    // read safeUnbox(vm.cloudIconRes.getValue())
                    vmCloudIconResSafeUnboxVmCloudIconRes = ViewDataBinding.safeUnbox(vmCloudIconRes1);
            }
            if ((dirtyFlags & 0xc0200L) != 0) {
                    if (vm != null) {
                        // read vm.reloginIconRes
                        vmReloginIconRes = vm.getReloginIconRes();
                    }
                    // Id 9 keeps the relogin icon LiveData observed; a missing value becomes 0.
                    updateLiveDataRegistration(9, vmReloginIconRes);


                if (vmReloginIconRes != null) {
                    // read vm.reloginIconRes.getValue()
                    vmReloginIconRes1 = vmReloginIconRes.getValue();
                }


                    // read safeUnbox(vm.reloginIconRes.getValue())
                    vmReloginIconResSafeUnboxVmReloginIconRes = ViewDataBinding.safeUnbox(vmReloginIconRes1);
            }
            if ((dirtyFlags & 0xc0400L) != 0) {
                    if (vm != null) {
                        // read vm.isLoggedIn
                        vmIsLoggedIn = vm.isLoggedIn();
                    }
                    // Id 10 keeps the login state observed; a missing value becomes false.
                    updateLiveDataRegistration(10, vmIsLoggedIn);


                if (vmIsLoggedIn != null) {
                    // read vm.isLoggedIn.getValue()
                    vmIsLoggedIn2 = vmIsLoggedIn.getValue();
                }


                    // read safeUnbox(vm.isLoggedIn.getValue())
                    vmIsLoggedInSafeUnboxVmIsLoggedIn1 = ViewDataBinding.safeUnbox(vmIsLoggedIn2);
            }
            if ((dirtyFlags & 0xc2000L) != 0) {
                    if (vm != null) {
                        // read vm.contentChangeTimeMs
                        vmContentChangeTimeMs = vm.getContentChangeTimeMs();
                    }
                    // Id 13. The time value is not shown by any setter in this pass; it serves
                    // only as the argument to the four getters below, so they run again whenever
                    // it changes.
                    updateLiveDataRegistration(13, vmContentChangeTimeMs);


                // A missing time value unboxes to 0L before being passed to the getters.
                if (vmContentChangeTimeMs != null) {
                    // read vm.contentChangeTimeMs.getValue()
                    vmContentChangeTimeMs1 = vmContentChangeTimeMs.getValue();
                }


                    // read safeUnbox(vm.contentChangeTimeMs.getValue())
                    vmContentChangeTimeMsSafeUnboxVmContentChangeTimeMs = ViewDataBinding.safeUnbox(vmContentChangeTimeMs1);


                // The context comes from the root view. When vm is null this block is skipped,
                // leaving color 0 and three null strings, which the 0xc2000 setter block still
                // pushes to both device items.
                if (vm != null) {
                    // read vm.getDotColor(getRoot().getContext(), safeUnbox(vm.contentChangeTimeMs.getValue()))
                    vmDotColorGetContextVmContentChangeTimeMs = vm.getDotColor(getRoot().getContext(), vmContentChangeTimeMsSafeUnboxVmContentChangeTimeMs);
                    // read vm.getHostUrl(getRoot().getContext(), safeUnbox(vm.contentChangeTimeMs.getValue()))
                    vmHostUrlGetContextVmContentChangeTimeMs = vm.getHostUrl(getRoot().getContext(), vmContentChangeTimeMsSafeUnboxVmContentChangeTimeMs);
                    // read vm.getConnectionName(getRoot().getContext(), safeUnbox(vm.contentChangeTimeMs.getValue()))
                    vmConnectionNameGetContextVmContentChangeTimeMs = vm.getConnectionName(getRoot().getContext(), vmContentChangeTimeMsSafeUnboxVmContentChangeTimeMs);
                    // read vm.getAccount(getRoot().getContext(), safeUnbox(vm.contentChangeTimeMs.getValue()))
                    vmAccountGetContextVmContentChangeTimeMs = vm.getAccount(getRoot().getContext(), vmContentChangeTimeMsSafeUnboxVmContentChangeTimeMs);
                }
            }
            if ((dirtyFlags & 0xc4000L) != 0) {
                    if (vm != null) {
                        // read vm.canShowReconnect
                        vmCanShowReconnect = vm.getCanShowReconnect();
                    }
                    // Id 14 keeps the reconnect flag observed; a missing value becomes false.
                    updateLiveDataRegistration(14, vmCanShowReconnect);


                if (vmCanShowReconnect != null) {
                    // read vm.canShowReconnect.getValue()
                    vmCanShowReconnect1 = vmCanShowReconnect.getValue();
                }


                    // read safeUnbox(vm.canShowReconnect.getValue())
                    vmCanShowReconnectSafeUnboxVmCanShowReconnect = ViewDataBinding.safeUnbox(vmCanShowReconnect1);
            }
            // Mask 0xd0000 covers bits 16, 18 and 19.
            if ((dirtyFlags & 0xd0000L) != 0) {
                    if (vm != null) {
                        // read vm.showStatusDot
                        vmShowStatusDot = vm.getShowStatusDot();
                    }
                    updateLiveDataRegistration(16, vmShowStatusDot);


                if (vmShowStatusDot != null) {
                    // read vm.showStatusDot.getValue()
                    vmShowStatusDot1 = vmShowStatusDot.getValue();
                }


                    // read safeUnbox(vm.showStatusDot.getValue())
                    vmShowStatusDotSafeUnboxVmShowStatusDot = ViewDataBinding.safeUnbox(vmShowStatusDot1);
            }
        }
        // Both device items share vmEnterReconnect, and the NAS item also takes the login,
        // login-now and logout handlers.
        if ((dirtyFlags & 0xc0000L) != 0) {

            this.menuItemAutoUpload.setClickHandler(vmEnterAutoUpload);
            this.menuItemBackgroundTask.setClickHandler(vmEnterBackgroundTask);
            this.menuItemCloudDevice.setReconnectClickHandler(vmEnterReconnect);
            this.menuItemCommunity.setClickHandler(vmEnterCommunity);
            this.menuItemContactSupport.setClickHandler(vmEnterContactSupport);
            this.menuItemFaq.setClickHandler(vmEnterFAQ);
            this.menuItemHelp.setClickHandler(vmEnterHelp);
            this.menuItemInformation.setClickHandler(vmEnterInformation);
            this.menuItemNasDevice.setLogoutClickHandler(vmEnterLogout);
            this.menuItemNasDevice.setLoginClickHandler(vmEnterLogin);
            this.menuItemNasDevice.setLoginNowClickHandler(vmEnterLoginNow);
            this.menuItemNasDevice.setReconnectClickHandler(vmEnterReconnect);
            this.menuItemOffline.setClickHandler(vmEnterOffline);
            this.menuItemSettings.setClickHandler(vmEnterSettings);
        }
        // Only bit 19 gates the fixed icons and resource strings, so they are applied at
        // construction and after invalidateAll, not on a view-model change alone. Strings are read
        // from the root view's resources.
        if ((dirtyFlags & 0x80000L) != 0) {

            this.menuItemAutoUpload.setIconResId(R.drawable.icon_menu_auto_upload);
            this.menuItemAutoUpload.setTitle(getRoot().getResources().getString(R.string.auto_upload));
            this.menuItemBackgroundTask.setIconResId(R.drawable.ic_icon_menu_bgtask);
            this.menuItemBackgroundTask.setTitle(getRoot().getResources().getString(R.string.str_background_task));
            this.menuItemCommunity.setIconResId(R.drawable.qbu_ic_menu_qnap_community);
            this.menuItemCommunity.setShowBottomDivider(true);
            this.menuItemCommunity.setSubTitle(getRoot().getResources().getString(R.string.menu_qnap_community_subtitle));
            this.menuItemCommunity.setTitle(getRoot().getResources().getString(R.string.menu_qnap_community));
            this.menuItemContactSupport.setIconResId(R.drawable.icon_contact);
            this.menuItemContactSupport.setShowBottomDivider(true);
            this.menuItemContactSupport.setTitle(getRoot().getResources().getString(R.string.contact_support));
            this.menuItemFaq.setIconResId(R.drawable.icon_faq);
            this.menuItemFaq.setShowBottomDivider(true);
            this.menuItemFaq.setTitle(getRoot().getResources().getString(R.string.qbu_helpdesk_faq));
            this.menuItemHelp.setIconResId(R.drawable.icon_sidemenu_help_light);
            this.menuItemHelp.setShowBottomDivider(true);
            this.menuItemHelp.setTitle(getRoot().getResources().getString(R.string.menu_help));
            this.menuItemInformation.setIconResId(R.drawable.qbu_icon_sidemenu_info);
            this.menuItemInformation.setTitle(getRoot().getResources().getString(R.string.menu_information));
            this.menuItemOffline.setIconResId(R.drawable.ic_icon_menu_offline);
            this.menuItemOffline.setTitle(getRoot().getResources().getString(R.string.offline_files));
            this.menuItemSettings.setIconResId(R.drawable.ic_icon_menu_settings);
            this.menuItemSettings.setTitle(getRoot().getResources().getString(R.string.settings));
        }
        // The cloud and NAS items receive the same four derived values through different setters:
        // display name versus account, and storage status versus host URL.
        if ((dirtyFlags & 0xc2000L) != 0) {

            this.menuItemCloudDevice.setDotColorId(vmDotColorGetContextVmContentChangeTimeMs);
            this.menuItemCloudDevice.setConnectionName(vmConnectionNameGetContextVmContentChangeTimeMs);
            this.menuItemCloudDevice.setDisplayName(vmAccountGetContextVmContentChangeTimeMs);
            this.menuItemCloudDevice.setStorageStatus(vmHostUrlGetContextVmContentChangeTimeMs);
            this.menuItemNasDevice.setDotColorId(vmDotColorGetContextVmContentChangeTimeMs);
            this.menuItemNasDevice.setConnectionName(vmConnectionNameGetContextVmContentChangeTimeMs);
            this.menuItemNasDevice.setAccount(vmAccountGetContextVmContentChangeTimeMs);
            this.menuItemNasDevice.setHostUrl(vmHostUrlGetContextVmContentChangeTimeMs);
        }
        // Login state goes to both device items from the single unboxed value.
        if ((dirtyFlags & 0xc0400L) != 0) {

            this.menuItemCloudDevice.setIsLoggedIn(vmIsLoggedInSafeUnboxVmIsLoggedIn1);
            this.menuItemNasDevice.setIsLoggedIn(vmIsLoggedInSafeUnboxVmIsLoggedIn1);
        }
        if ((dirtyFlags & 0xc0004L) != 0) {

            this.menuItemCloudDevice.setHasMainDevice(vmHasMainDeviceSafeUnboxVmHasMainDevice1);
            this.menuItemNasDevice.setHasMainDevice(vmHasMainDeviceSafeUnboxVmHasMainDevice1);
        }
        // The status dot flag goes to both device items.
        if ((dirtyFlags & 0xd0000L) != 0) {

            this.menuItemCloudDevice.setShowStatusDot(vmShowStatusDotSafeUnboxVmShowStatusDot);
            this.menuItemNasDevice.setShowStatusDot(vmShowStatusDotSafeUnboxVmShowStatusDot);
        }
        // This block and the two after it feed values that only the NAS device item takes.
        if ((dirtyFlags & 0xc4000L) != 0) {

            this.menuItemNasDevice.setCanShowReconnectBtn(vmCanShowReconnectSafeUnboxVmCanShowReconnect);
        }
        if ((dirtyFlags & 0xc0008L) != 0) {

            this.menuItemNasDevice.setCloudIconRes(vmCloudIconResSafeUnboxVmCloudIconRes);
        }
        if ((dirtyFlags & 0xc0200L) != 0) {

            this.menuItemNasDevice.setReloginIconRes(vmReloginIconResSafeUnboxVmReloginIconRes);
        }
        // Children execute after their variables are set above, so each one binds with this pass's
        // values. This runs on every pass, including one triggered only by a child bit.
        executeBindingsOn(menuItemNasDevice);
        executeBindingsOn(menuItemCloudDevice);
        executeBindingsOn(menuItemOffline);
        executeBindingsOn(menuItemBackgroundTask);
        executeBindingsOn(menuItemAutoUpload);
        executeBindingsOn(menuItemSettings);
        executeBindingsOn(menuItemCommunity);
        executeBindingsOn(menuItemHelp);
        executeBindingsOn(menuItemFaq);
        executeBindingsOn(menuItemContactSupport);
        executeBindingsOn(menuItemInformation);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menuItemBackgroundTask
        flag 1 (0x2L): menuItemInformation
        flag 2 (0x4L): vm.hasMainDevice
        flag 3 (0x8L): vm.cloudIconRes
        flag 4 (0x10L): menuItemOffline
        flag 5 (0x20L): menuItemSettings
        flag 6 (0x40L): menuItemContactSupport
        flag 7 (0x80L): menuItemCloudDevice
        flag 8 (0x100L): menuItemCommunity
        flag 9 (0x200L): vm.reloginIconRes
        flag 10 (0x400L): vm.isLoggedIn
        flag 11 (0x800L): menuItemFaq
        flag 12 (0x1000L): menuItemNasDevice
        flag 13 (0x2000L): vm.contentChangeTimeMs
        flag 14 (0x4000L): vm.canShowReconnect
        flag 15 (0x8000L): menuItemAutoUpload
        flag 16 (0x10000L): vm.showStatusDot
        flag 17 (0x20000L): menuItemHelp
        flag 18 (0x40000L): vm
        flag 19 (0x80000L): null
    flag mapping end*/
}
