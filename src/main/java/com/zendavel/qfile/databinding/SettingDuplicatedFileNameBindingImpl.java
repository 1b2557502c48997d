/*
 * Binds a settings screen that shows a server name and three included setting items for upload,
 * download and copy/move. Each item's subtitle comes from a string resource id held in view-model
 * LiveData. Setters and LiveData change callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock and refreshes only the
 * views whose mask matches. Bit 0x200 is set by invalidateAll and is part of every mask, so a full
 * invalidation also rewrites the fixed titles, dividers and editability. Each pass ends by running
 * the three included bindings so they apply the values handed to them.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

/**
 * Owns the root ScrollView and inner LinearLayout directly; the text view and the three included
 * items are reached through inherited fields filled in by the constructor.
 */
public class SettingDuplicatedFileNameBindingImpl extends SettingDuplicatedFileNameBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six views are tracked: the root at index 0, the LinearLayout at index 1 that hosts three
        // copies of setting_base_item at indexes 3, 4 and 5, and the text view at index 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {3, 4, 5},
            new int[] {R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item});
        // No id lookup table is needed, because every view is reached through the include and
        // index mapping above.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingDuplicatedFileNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the six views in an array indexed as set up
        // in the static block; the private constructor then casts each slot to its view or binding
        // type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingDuplicatedFileNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 7 reserves local field ids 0 to 6, matching the cases in onFieldChange: four
        // LiveData sources and three included bindings.
        super(bindingComponent, root, 7
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            );
        // Registers the included item as contained in this binding; this class also forwards
        // invalidation, pending checks, the lifecycle owner and execution to it.
        setContainedBinding(this.copyMoveDuplicatedNameSetting);
        setContainedBinding(this.downloadDuplicatedNameSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag that marked the view for mapBindings, now that the reference is held in a
        // field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tvNasName.setTag(null);
        setContainedBinding(this.uploadDuplicatedNameSetting);
        // Stores this binding on the root view so a later bind call on the same view can find it.
        setRootTag(root);
        // Starts from the full-refresh bit, so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        uploadDuplicatedNameSetting.invalidateAll();
        downloadDuplicatedNameSetting.invalidateAll();
        copyMoveDuplicatedNameSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (uploadDuplicatedNameSetting.hasPendingBindings()) {
            return true;
        }
        if (downloadDuplicatedNameSetting.hasPendingBindings()) {
            return true;
        }
        if (copyMoveDuplicatedNameSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.duplicateplicy.SettingDuplicatedNameFragment.DuplicatedNameSettingVm) variable);
        }
        else if (52 == variableId) {
            setCopyAndMove((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.duplicateplicy.SettingDuplicatedNameFragment.DuplicatedNameSettingVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setCopyAndMove(@Nullable java.lang.String CopyAndMove) {
        this.mCopyAndMove = CopyAndMove;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        uploadDuplicatedNameSetting.setLifecycleOwner(lifecycleOwner);
        downloadDuplicatedNameSetting.setLifecycleOwner(lifecycleOwner);
        copyMoveDuplicatedNameSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmUploadRuleString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeUploadDuplicatedNameSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeVmDownloadRuleString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmServerName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeDownloadDuplicatedNameSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeVmCopyMoveRuleString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeCopyMoveDuplicatedNameSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler marks its own bit only when fieldId is 0 and returns true to request a rebind;
     * any other fieldId leaves the flags unchanged. Here bit 0x1 selects the upload subtitle
     * block.
     */
    private boolean onChangeVmUploadRuleString(androidx.lifecycle.LiveData<java.lang.Integer> VmUploadRuleString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Changes reported by the included upload item set 0x2. No mask in executeBindings tests this
     * bit on its own, so such a change only triggers a pass that ends by executing the included
     * items.
     */
    private boolean onChangeUploadDuplicatedNameSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding UploadDuplicatedNameSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 selects the download subtitle block.
     */
    private boolean onChangeVmDownloadRuleString(androidx.lifecycle.LiveData<java.lang.Integer> VmDownloadRuleString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 selects the server-name text block.
     */
    private boolean onChangeVmServerName(androidx.lifecycle.MutableLiveData<java.lang.String> VmServerName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDownloadDuplicatedNameSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding DownloadDuplicatedNameSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 selects the copy/move subtitle block.
     */
    private boolean onChangeVmCopyMoveRuleString(androidx.lifecycle.LiveData<java.lang.Integer> VmCopyMoveRuleString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCopyMoveDuplicatedNameSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding CopyMoveDuplicatedNameSetting, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.duplicateplicy.SettingDuplicatedNameFragment.DuplicatedNameSettingVm vm = mVm;
        java.lang.String copyAndMove = mCopyAndMove;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectDownload = null;
        java.lang.String uploadDuplicatedNameSettingSubTitle = null;
        java.lang.String vmServerNameGetValue = null;
        int vmDownloadRuleStringGetValue = 0;
        int vmCopyMoveRuleStringGetValue = 0;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectCopyMove = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmUploadRuleString = null;
        int vmUploadRuleStringGetValue1 = 0;
        java.lang.String downloadDuplicatedNameSettingSubTitle = null;
        java.lang.String copyMoveDuplicatedNameSettingSubTitle = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmDownloadRuleString = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmServerName = null;
        boolean vmIsCloudStorage = false;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectUpload = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmCopyMoveRuleString = null;
        boolean vmIsCloudStorageV = false;

        // Mask 0x281 combines the full-refresh bit, the vm bit and the upload LiveData bit. For
        // example, if only the upload rule emits, dirtyFlags is 0x1: this block and its setter
        // below run, and the download, server-name and copy/move blocks are skipped.
        if ((dirtyFlags & 0x281L) != 0) {
                    if (vm != null) {
                        // read vm.uploadRuleString
                        vmUploadRuleString = vm.getUploadRuleString();
                    }
            // Registers the LiveData under local field id 0 so its changes reach
            // onChangeVmUploadRuleString. Passing null when vm is null drops any earlier
            // registration.
            updateLiveDataRegistration(0, vmUploadRuleString);
            // safeUnbox turns a null value into 0, whether from a null vm, a null LiveData or an
            // unset value. That number is then used as a string resource id, so the LiveData must
            // hold a valid resource id whenever this block runs.
            vmUploadRuleStringGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(vmUploadRuleString != null ? vmUploadRuleString.getValue() : null);


                    // read @{getRoot().context.getString(VmUploadRuleString.safeUnbox())}
                    uploadDuplicatedNameSettingSubTitle = getRoot().getContext().getString(vmUploadRuleStringGetValue1);
        }
        // Same steps as the upload block for the download rule, with mask 0x284 and local field id
        // 2.
        if ((dirtyFlags & 0x284L) != 0) {
                    if (vm != null) {
                        // read vm.downloadRuleString
                        vmDownloadRuleString = vm.getDownloadRuleString();
                    }
            updateLiveDataRegistration(2, vmDownloadRuleString);
            vmDownloadRuleStringGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmDownloadRuleString != null ? vmDownloadRuleString.getValue() : null);


                    // read @{getRoot().context.getString(VmDownloadRuleString.safeUnbox())}
                    downloadDuplicatedNameSettingSubTitle = getRoot().getContext().getString(vmDownloadRuleStringGetValue);
        }
        // Mask 0x288; registers the server name LiveData as field id 3. When vm or its LiveData is
        // null, the text stays null and setText receives null.
        if ((dirtyFlags & 0x288L) != 0) {
                    if (vm != null) {
                        // read vm.serverName
                        vmServerName = vm.getServerName();
                    }
            updateLiveDataRegistration(3, vmServerName);


                    if (vmServerName != null) {
                        // read vm.serverName.getValue()
                        vmServerNameGetValue = vmServerName.getValue();
                    }
        }
        // Same steps as the upload block for the copy/move rule, with mask 0x2a0 and field id 5.
        if ((dirtyFlags & 0x2a0L) != 0) {
                    if (vm != null) {
                        // read vm.copyMoveRuleString
                        vmCopyMoveRuleString = vm.getCopyMoveRuleString();
                    }
            updateLiveDataRegistration(5, vmCopyMoveRuleString);
            vmCopyMoveRuleStringGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmCopyMoveRuleString != null ? vmCopyMoveRuleString.getValue() : null);


                    // read @{getRoot().context.getString(VmCopyMoveRuleString.safeUnbox())}
                    copyMoveDuplicatedNameSettingSubTitle = getRoot().getContext().getString(vmCopyMoveRuleStringGetValue);
        }

        // Mask 0x280 runs only on a full refresh or a new vm, because the click handlers and the
        // storage flag are plain getters with no observation. A change to these values inside vm
        // is not picked up until setVm or invalidateAll. With a null vm the handlers stay null and
        // the flag stays false.
        if ((dirtyFlags & 0x280L) != 0) {

                if (vm != null) {
                    // read vm.selectDownload
                    vmSelectDownload = vm.getSelectDownload();
                }


                if (vm != null) {
                    // read vm.selectCopyMove
                    vmSelectCopyMove = vm.getSelectCopyMove();
                }

                if (vm != null) {
                    // read vm.isCloudStorage
                    vmIsCloudStorageV = vm.isCloudStorage();
                }


                if (vm != null) {
                    // read vm.selectUpload
                    vmSelectUpload = vm.getSelectUpload();
                }

            // the upload and copy/move items are only shown for non-cloud storage
            vmIsCloudStorage = !vmIsCloudStorageV;
        }
        // Setters run after all values are computed, each guarded by the mask used to compute its
        // value, so a skipped block never writes a default over a current view value.
        if ((dirtyFlags & 0x281L) != 0) {

            // read VmUploadRuleString.safeUnbox()
            // read @{getRoot().context.getString(VmUploadRuleString.safeUnbox())}
               this.uploadDuplicatedNameSetting.setSubTitle(uploadDuplicatedNameSettingSubTitle);
        }
        if ((dirtyFlags & 0x284L) != 0) {

            // read VmDownloadRuleString.safeUnbox()
            // read @{getRoot().context.getString(VmDownloadRuleString.safeUnbox())}
               this.downloadDuplicatedNameSetting.setSubTitle(downloadDuplicatedNameSettingSubTitle);
        }
        if ((dirtyFlags & 0x288L) != 0) {

            // read @{vm.serverName}
            // read @{vm.serverName == null ? null : vm.serverName.getValue()}
               androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNasName, vmServerNameGetValue);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {

            // read VmCopyMoveRuleString.safeUnbox()
            // read @{getRoot().context.getString(VmCopyMoveRuleString.safeUnbox())}
               this.copyMoveDuplicatedNameSetting.setSubTitle(copyMoveDuplicatedNameSettingSubTitle);
        }
        // The upload and copy/move items both receive the inverted storage flag through
        // QBU_CustomBindingKt.setVisibility; the download item only gets its click handler here.
        if ((dirtyFlags & 0x280L) != 0) {

            // read QBU_CustomBindingKt.setVisibility(copyMoveDuplicatedNameSetting.root, VmIsCloudStorage)
            QBU_CustomBindingKt.setVisibility(this.copyMoveDuplicatedNameSetting.getRoot(), vmIsCloudStorage);
               this.copyMoveDuplicatedNameSetting.setClickHandler(vmSelectCopyMove);
            // read QBU_CustomBindingKt.setVisibility(uploadDuplicatedNameSetting.root, VmIsCloudStorage)
            QBU_CustomBindingKt.setVisibility(this.uploadDuplicatedNameSetting.getRoot(), vmIsCloudStorage);
               this.downloadDuplicatedNameSetting.setClickHandler(vmSelectDownload);
               this.uploadDuplicatedNameSetting.setClickHandler(vmSelectUpload);
        }
        // Fixed values that do not depend on any variable are written only on a full refresh. Only
        // the copy/move item gets showBottomDivider false, and the download and upload titles come
        // from string resources.
        if ((dirtyFlags & 0x200L) != 0) {

            // read copyMoveDuplicatedNameSetting.setShowBottomDivider(false)
            this.copyMoveDuplicatedNameSetting.setShowBottomDivider(false);
            // read copyMoveDuplicatedNameSetting.setEditable(true)
            this.copyMoveDuplicatedNameSetting.setEditable(true);
            // read downloadDuplicatedNameSetting.setShowBottomDivider(true)
            this.downloadDuplicatedNameSetting.setShowBottomDivider(true);
            // read @{@string/download}
            this.downloadDuplicatedNameSetting.setTitle(getRoot().getResources().getString(R.string.download));
            // read downloadDuplicatedNameSetting.setEditable(true)
            this.downloadDuplicatedNameSetting.setEditable(true);
            // read uploadDuplicatedNameSetting.setShowBottomDivider(true)
            this.uploadDuplicatedNameSetting.setShowBottomDivider(true);
            // read @{@string/upload}
            this.uploadDuplicatedNameSetting.setTitle(getRoot().getResources().getString(R.string.upload));
            // read uploadDuplicatedNameSetting.setEditable(true)
            this.uploadDuplicatedNameSetting.setEditable(true);
        }
        // Mask 0x300 combines the full-refresh bit and the copyAndMove bit, so the copy/move title
        // follows the variable rather than a resource.
        if ((dirtyFlags & 0x300L) != 0) {

                // read copyMoveDuplicatedNameSetting.setTitle(copyAndMove)
                this.copyMoveDuplicatedNameSetting.setTitle(copyAndMove);
        }
        // Runs each included item's own pending bindings last, so the subtitles, titles, handlers
        // and flags set above in this pass reach their views now.
        executeBindingsOn(uploadDuplicatedNameSetting);
        executeBindingsOn(downloadDuplicatedNameSetting);
        executeBindingsOn(copyMoveDuplicatedNameSetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.uploadRuleString
        flag 1 (0x2L): uploadDuplicatedNameSetting
        flag 2 (0x4L): vm.downloadRuleString
        flag 3 (0x8L): vm.serverName
        flag 4 (0x10L): downloadDuplicatedNameSetting
        flag 5 (0x20L): vm.copyMoveRuleString
        flag 6 (0x40L): copyMoveDuplicatedNameSetting
        flag 7 (0x80L): vm
        flag 8 (0x100L): copyAndMove
        flag 9 (0x200L): INVALIDATE ANY
    flag mapping end*/
}
