/*
 * Binds a customer portal view model to a system info screen made of five included setting items
 * and a bottom text view. Each observable source owns one bit in mDirtyFlags: the included items,
 * the view model's five LiveData strings, a new view model (0x400) and full invalidation (0x800).
 * Setters and change callbacks only set bits and request a rebind. executeBindings then reads and
 * clears the bits, pulls fresh values from the view model, pushes titles and subtitles into the
 * items, and flushes each item. LiveData updates reach this binding only once a lifecycle owner is
 * set.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;

public class CustomerPortalBaeSysinfoBindingImpl extends CustomerPortalBaeSysinfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The mapped view array has 8 slots: 0 is the root, 1 is the LinearLayout holding the
        // includes, 2 to 6 are the five setting_base_item includes, and 7 is the bottom text view.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {2, 3, 4, 5, 6},
            new int[] {R.layout.setting_base_item, R.layout.setting_base_item,
                R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // tv_bottomInfo is found by id rather than by tag, and it lands in slot 7.
        sViewsWithIds.put(R.id.tv_bottomInfo, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public CustomerPortalBaeSysinfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the 8-slot array that the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CustomerPortalBaeSysinfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the count of local field ids, 0 to 9, that onFieldChange dispatches on. The
        // include slots are passed in the order 2, 3, 5, 6, 4, so the parameter position, not the
        // slot index, decides which field each one fills.
        super(bindingComponent, root, 10
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        // Registering each include as a contained binding makes its changes arrive through
        // onFieldChange. The root and LinearLayout tags are cleared because they were only needed
        // for mapping.
        setContainedBinding(this.appVersion);
        setContainedBinding(this.deviceInfo);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.nasFirmware);
        setContainedBinding(this.nasModel);
        setContainedBinding(this.osVersion);
        // Tagging the root with this binding lets a later bind call on the same view return it.
        // invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so all earlier bits are dropped. That loses
                // nothing, because 0x800 is contained in every mask tested in executeBindings and
                // so alone drives a full pass.
                mDirtyFlags = 0x800L;
        }
        // The children are invalidated too, so their own bindings are redone in the same pass.
        appVersion.invalidateAll();
        deviceInfo.invalidateAll();
        osVersion.invalidateAll();
        nasFirmware.invalidateAll();
        nasModel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own bits are checked first under the lock. The children are then asked in turn, and
            // the first one with pending work answers true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appVersion.hasPendingBindings()) {
            return true;
        }
        if (deviceInfo.hasPendingBindings()) {
            return true;
        }
        if (osVersion.hasPendingBindings()) {
            return true;
        }
        if (nasFirmware.hasPendingBindings()) {
            return true;
        }
        if (nasModel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 206 is the same id that setVm passes to notifyPropertyChanged. Any other id is reported
        // as not handled by returning false.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel Vm) {
        // The field is written outside the lock, and only the 0x400 bit is set under it. That bit
        // is in every view model mask, so the next pass re-reads every LiveData and title from the
        // new model.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed down to every include so their own LiveData bindings observe with
        // the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        appVersion.setLifecycleOwner(lifecycleOwner);
        deviceInfo.setLifecycleOwner(lifecycleOwner);
        osVersion.setLifecycleOwner(lifecycleOwner);
        nasFirmware.setLifecycleOwner(lifecycleOwner);
        nasModel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0, 2, 3, 4 and 6 are the included items. Ids 1, 5, 7, 8 and 9 are the
        // view model LiveData slots registered in executeBindings under the same ids. Unknown ids
        // return false, meaning no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAppVersion((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeVmSysAppVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeOsVersion((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeDeviceInfo((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangeNasFirmware((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeVmSysDeviceInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeNasModel((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 7 :
                return onChangeVmSysOsVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmSysModel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeVmSysFirmwareVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole object changed, and other field ids are ignored. The item bits
     * 0x1, 0x4, 0x8, 0x10 and 0x40 appear in no mask in executeBindings, so they only make
     * hasPendingBindings report work.
     */
    private boolean onChangeAppVersion(com.zendavel.qfile.databinding.SettingBaseItemBinding AppVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds mask 0xc02, so a new app version value reruns only the app version subtitle
     * and visibility.
     */
    private boolean onChangeVmSysAppVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmSysAppVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOsVersion(com.zendavel.qfile.databinding.SettingBaseItemBinding OsVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceInfo(com.zendavel.qfile.databinding.SettingBaseItemBinding DeviceInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNasFirmware(com.zendavel.qfile.databinding.SettingBaseItemBinding NasFirmware, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 feeds mask 0xc20, which covers the device info subtitle and visibility.
     */
    private boolean onChangeVmSysDeviceInfo(androidx.lifecycle.MutableLiveData<java.lang.String> VmSysDeviceInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNasModel(com.zendavel.qfile.databinding.SettingBaseItemBinding NasModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 feeds mask 0xc80, which covers the OS version subtitle and visibility.
     */
    private boolean onChangeVmSysOsVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmSysOsVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 feeds mask 0xd00, which covers the model subtitle and visibility.
     */
    private boolean onChangeVmSysModel(androidx.lifecycle.MutableLiveData<java.lang.String> VmSysModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 feeds mask 0xe00, which covers the firmware subtitle and visibility.
     */
    private boolean onChangeVmSysFirmwareVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmSysFirmwareVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A change that arrives mid-pass
            // then sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSysAppVersion = null;
        java.lang.String vmSysAppVersionGetValue = null;
        java.lang.String vmSysAppVersionTitle = null;
        java.lang.String vmSysDeviceInfoGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSysFirmwareVersion = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSysModel = null;
        java.lang.String vmSysModelGetValue = null;
        java.lang.String vmSysModelTitle = null;
        java.lang.String vmSysFirmwareTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSysOsVersion = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSysDeviceInfo = null;
        java.lang.String vmSysFirmwareVersionGetValue = null;
        java.lang.String vmSysOsVersionTitle = null;
        java.lang.String vmSysOsVersionGetValue = null;
        com.zendavel.qfile.ui.contact_support2.CustomerPortalFragment.CustomerPortalViewModel vm = mVm;

        // 0xfa2 is the union of the full bit, the view model bit and the five LiveData bits, so
        // item-only changes skip every view model read.
        if ((dirtyFlags & 0xfa2L) != 0) {

                // Example: if only sysAppVersion changed, the flags are 0x2. Since 0x2 & 0xc02 is
                // nonzero this block runs, while 0x2 & 0xc20 is zero, so device info is left
                // alone.
                if ((dirtyFlags & 0xc02L) != 0) {
                    if (vm != null) {
                        vmSysAppVersion = vm.getSysAppVersion();
                    }
                    // Registration runs even when vm is null, and passing null detaches the
                    // observer on whatever LiveData held slot 1 before. A new object is observed,
                    // so its changes come back as local field 1.
                    updateLiveDataRegistration(1, vmSysAppVersion);

                    if (vmSysAppVersion != null) {
                        vmSysAppVersionGetValue = vmSysAppVersion.getValue();
                    }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (vm != null) {
                        // The titles are plain strings read only on a view model or full pass.
                        // They are not observed, so later changes to them show only after setVm or
                        // invalidateAll.
                        vmSysOsVersionTitle = vm.getSysOsVersionTitle();
                        vmSysAppVersionTitle = vm.getSysAppVersionTitle();
                        vmSysModelTitle = vm.getSysModelTitle();
                        vmSysFirmwareTitle = vm.getSysFirmwareTitle();
                    }
                }
                if ((dirtyFlags & 0xc20L) != 0) {
                    if (vm != null) {
                        vmSysDeviceInfo = vm.getSysDeviceInfo();
                    }
                    updateLiveDataRegistration(5, vmSysDeviceInfo);

                    if (vmSysDeviceInfo != null) {
                        vmSysDeviceInfoGetValue = vmSysDeviceInfo.getValue();
                    }
                }
                if ((dirtyFlags & 0xc80L) != 0) {
                    if (vm != null) {
                        vmSysOsVersion = vm.getSysOsVersion();
                    }
                    updateLiveDataRegistration(7, vmSysOsVersion);

                    if (vmSysOsVersion != null) {
                        vmSysOsVersionGetValue = vmSysOsVersion.getValue();
                    }
                }
                if ((dirtyFlags & 0xd00L) != 0) {
                    if (vm != null) {
                        vmSysModel = vm.getSysModel();
                    }
                    updateLiveDataRegistration(8, vmSysModel);

                    if (vmSysModel != null) {
                        vmSysModelGetValue = vmSysModel.getValue();
                    }
                }
                if ((dirtyFlags & 0xe00L) != 0) {
                    if (vm != null) {
                        vmSysFirmwareVersion = vm.getSysFirmwareVersion();
                    }
                    updateLiveDataRegistration(9, vmSysFirmwareVersion);

                    if (vmSysFirmwareVersion != null) {
                        vmSysFirmwareVersionGetValue = vmSysFirmwareVersion.getValue();
                    }
                }
        }
        if ((dirtyFlags & 0x800L) != 0) {

            // This runs only on full invalidation. Dividers are hidden on all five items, and the
            // device info title comes from a string resource instead of the view model.
            this.appVersion.setShowBottomDivider(false);
            this.deviceInfo.setShowBottomDivider(false);
            this.deviceInfo.setTitle(getRoot().getResources().getString(R.string.device_info));
            this.nasFirmware.setShowBottomDivider(false);
            this.nasModel.setShowBottomDivider(false);
            this.osVersion.setShowBottomDivider(false);
        }
        if ((dirtyFlags & 0xc00L) != 0) {

            // With a null vm the titles stay null and are still written.
            this.appVersion.setTitle(vmSysAppVersionTitle);
            this.nasFirmware.setTitle(vmSysFirmwareTitle);
            this.nasModel.setTitle(vmSysModelTitle);
            this.osVersion.setTitle(vmSysOsVersionTitle);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.appVersion.setSubTitle(vmSysAppVersionGetValue);
            // The subtitle and the visibility adapter are fed the same value, so a null vm or a
            // null LiveData value passes null to both.
            CustomBindingsKt.setVisibility(this.appVersion.getRoot(), vmSysAppVersionGetValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.deviceInfo.setSubTitle(vmSysDeviceInfoGetValue);
            CustomBindingsKt.setVisibility(this.deviceInfo.getRoot(), vmSysDeviceInfoGetValue);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            this.nasFirmware.setSubTitle(vmSysFirmwareVersionGetValue);
            CustomBindingsKt.setVisibility(this.nasFirmware.getRoot(), vmSysFirmwareVersionGetValue);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            this.nasModel.setSubTitle(vmSysModelGetValue);
            CustomBindingsKt.setVisibility(this.nasModel.getRoot(), vmSysModelGetValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            this.osVersion.setSubTitle(vmSysOsVersionGetValue);
            CustomBindingsKt.setVisibility(this.osVersion.getRoot(), vmSysOsVersionGetValue);
        }
        // The children are flushed last so they render the titles and subtitles just set on them
        // in this pass.
        executeBindingsOn(appVersion);
        executeBindingsOn(deviceInfo);
        executeBindingsOn(osVersion);
        executeBindingsOn(nasFirmware);
        executeBindingsOn(nasModel);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
