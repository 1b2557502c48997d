/*
 * Binds a storage settings screen: a scroll view holds a linear layout with two included setting
 * rows, one for folder size and one for the offline folder path, and a StorageAndCacheVm fills
 * both rows. A change can arrive through setVm, through the onChange handlers for observed
 * LiveData and included bindings, or through invalidateAll. Each of these sets bits in mDirtyFlags
 * under the instance lock and asks for a rebind. executeBindings later takes and clears those bits
 * and reads only the vm values whose bits are set. It then pushes titles, subtitles and click
 * handlers into the two rows and flushes the rows' own bindings. The slot numbers passed to
 * updateLiveDataRegistration must match the cases in onFieldChange.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingOfflineAccessBindingImpl extends SettingOfflineAccessBinding  {

    /**
     * Describes the includes: the view at binding index 1 holds two setting_base_item layouts
     * whose bindings land at indices 2 and 3, and 4 is the size of the binding array, the same
     * count passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item", "setting_base_item"},
            new int[] {2, 3},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_item});
        // Null means no further views are looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root and returns four objects: index 0 is the scroll view, 1 the
     * linear layout, and 2 and 3 the included row bindings, which the private constructor then
     * casts.
     */
    public SettingOfflineAccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingOfflineAccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local observed-field slots, 0 to 4, which are the same ids
        // onFieldChange switches on.
        super(bindingComponent, root, 5
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            );
        // Links the included row to this binding as its container, so a rebind requested by the
        // row is handed up to this binding.
        setContainedBinding(this.folderSizeSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find this view, and setRootTag
        // then tags the root with this binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.offlineAccessPath);
        setRootTag(root);
        // Sets the flags to 0x40 so the first pass fills every row, including the one-time titles.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        folderSizeSetting.invalidateAll();
        offlineAccessPath.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (folderSizeSetting.hasPendingBindings()) {
            return true;
        }
        if (offlineAccessPath.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 206 is accepted, the same id that setVm notifies. Any other id returns
        // false, so the caller knows the value was not taken. A wrong type for id 206 throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm Vm) {
        // The field is written outside the lock; only the flag update is synchronized. Bit 0x20
        // selects every vm-dependent branch but not the title branch, so a new vm rereads all
        // LiveData and handlers without resetting titles. A null vm leaves every read value null,
        // which clears subtitles and handlers and drops the LiveData observers.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwards the owner to both included rows so their LiveData observation follows the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        folderSizeSetting.setLifecycleOwner(lifecycleOwner);
        offlineAccessPath.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given at registration. Slots 0, 2 and 3 are the vm's
        // folder size limit, used size and folder path LiveData, and slots 1 and 4 are the
        // included rows. Unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmFolderSizeLimit((com.hadilq.liveevent.LiveEvent<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeOfflineAccessPath((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeVmUsedSize((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 3 :
                return onChangeVmOfflineAccessPath((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFolderSizeSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmFolderSizeLimit(com.hadilq.liveevent.LiveEvent<java.lang.Integer> VmFolderSizeLimit, int fieldId) {
        // Only fieldId 0, a change to the whole object, marks the binding dirty; a change reported
        // for a single property id returns false and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOfflineAccessPath(com.zendavel.qfile.databinding.SettingBaseItemBinding OfflineAccessPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsedSize(androidx.lifecycle.MutableLiveData<java.lang.Long> VmUsedSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmOfflineAccessPath(androidx.lifecycle.MutableLiveData<java.lang.String> VmOfflineAccessPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderSizeSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding FolderSizeSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags inside the lock means a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null or zero and stay that way when the vm or a LiveData is null; those
        // defaults are what reach the views.
        java.lang.String usedSizeString = null;
        com.hadilq.liveevent.LiveEvent<java.lang.Integer> vmFolderSizeLimit = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmOfflineAccessPathClickHandler = null;
        java.lang.String vmOfflineAccessPathGetValue = null;
        com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm vm = mVm;
        java.lang.Integer vmFolderSizeLimitGetValue = null;
        java.lang.Long vmUsedSizeGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmFolderSizeClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmOfflineAccessPath = null;
        int vmFolderSizeLimitGetValueUnboxed = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Long> vmUsedSize = null;
        long vmUsedSizeGetValueUnboxed = 0L;

        // 0x6d is 0x40|0x20|0x8|0x4|0x1, meaning the refresh bit, the vm and the three vm LiveData
        // slots. A change to only an included row (0x2 or 0x10) therefore skips all vm reads.
        if ((dirtyFlags & 0x6dL) != 0) {


            // 0x65 covers the folder size limit, used size, vm and refresh bits. For example, a
            // used-size update sets 0x4, and 0x4 & 0x65 = 0x4, so this block reruns while the
            // folder path block (0x68) does not.
            if ((dirtyFlags & 0x65L) != 0) {
                    if (vm != null) {
                        // read vm.getFolderSizeLimit()
                        vmFolderSizeLimit = vm.getFolderSizeLimit();
                        // read vm.getUsedSize()
                        vmUsedSize = vm.getUsedSize();
                    }
                    // Re-registers slots 0 and 2 on the current LiveData objects. When vm is null,
                    // passing null removes the previous observer, so a replaced vm stops driving
                    // this binding.
                    updateLiveDataRegistration(0, vmFolderSizeLimit);
                    updateLiveDataRegistration(2, vmUsedSize);


                    if (vmFolderSizeLimit != null) {
                        // read vm.getFolderSizeLimit().getValue()
                        vmFolderSizeLimitGetValue = vmFolderSizeLimit.getValue();
                    }
                    if (vmUsedSize != null) {
                        // read vm.getUsedSize().getValue()
                        vmUsedSizeGetValue = vmUsedSize.getValue();
                    }


                    // read safeUnbox(vm.getFolderSizeLimit().getValue())
                    vmFolderSizeLimitGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmFolderSizeLimitGetValue);
                    // read safeUnbox(vm.getUsedSize().getValue())
                    vmUsedSizeGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmUsedSizeGetValue);


                    // The used-size string takes the used and available sizes, each unboxed so
                    // that null becomes 0. The used size is observed through slot 2, but
                    // getAvailableSize is read here without a registration, so its updates reach
                    // the subtitle only when some bit in 0x65 is set.
                    if (vm != null) {
                        // read vm.getUsedSizeString(getRoot().getContext(),safeUnbox(vm.getUsedSize().getValue()),safeUnbox(vm.getAvailableSize().getValue()))
                        usedSizeString = vm.getUsedSizeString(getRoot().getContext(), vmUsedSizeGetValueUnboxed, androidx.databinding.ViewDataBinding.safeUnbox(vm.getAvailableSize().getValue()));
                    }
            }
            // 0x60 is only the vm and refresh bits. The click handlers are plain getters rather
            // than LiveData, so they are reread only when the vm is replaced or everything is
            // invalidated.
            if ((dirtyFlags & 0x60L) != 0) {


                    if (vm != null) {
                        // read vm.getDownloadFolderPathClickHandler()
                        vmOfflineAccessPathClickHandler = vm.getDownloadFolderPathClickHandler();
                        // read vm.getFolderSizeClickHandler()
                        vmFolderSizeClickHandler = vm.getFolderSizeClickHandler();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {


                    if (vm != null) {
                        // read vm.getDownloadFolderPath()
                        vmOfflineAccessPath = vm.getDownloadFolderPath();
                    }
                    // Slot 3 follows the folder path LiveData, and its value is handed to the row
                    // as is, so null shows as a null subtitle.
                    updateLiveDataRegistration(3, vmOfflineAccessPath);


                    if (vmOfflineAccessPath != null) {
                        // read vm.getDownloadFolderPath().getValue()
                        vmOfflineAccessPathGetValue = vmOfflineAccessPath.getValue();
                    }
            }
        }
        // All writes happen after all reads, and each row setter runs only when its own mask
        // matched, which leaves unrelated rows alone.
        if ((dirtyFlags & 0x60L) != 0) {
            this.folderSizeSetting.setClickHandler(vmFolderSizeClickHandler);
            this.offlineAccessPath.setClickHandler(vmOfflineAccessPathClickHandler);
        }
        // Runs only on the refresh bit, so titles and divider flags are written once after
        // invalidateAll and are not touched when just the vm changes.
        if ((dirtyFlags & 0x40L) != 0) {
            this.folderSizeSetting.setShowBottomDivider(false);
            this.folderSizeSetting.setTitle(getRoot().getResources().getString(R.string.folder_size));
            this.offlineAccessPath.setShowBottomDivider(false);
            this.offlineAccessPath.setTitle(getRoot().getResources().getString(R.string.str_folder_path));
        }
        if ((dirtyFlags & 0x65L) != 0) {
            this.folderSizeSetting.setSubTitle(usedSizeString);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.offlineAccessPath.setSubTitle(vmOfflineAccessPathGetValue);
        }
        // Flushes the rows after their variables were set above, so the new titles, subtitles and
        // handlers reach the row views in this same pass.
        executeBindingsOn(folderSizeSetting);
        executeBindingsOn(offlineAccessPath);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.folderSizeLimit
        flag 1 (0x2L): offlineAccessPath
        flag 2 (0x4L): vm.usedSize
        flag 3 (0x8L): vm.offlineAccessPath
        flag 4 (0x10L): folderSizeSetting
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
    flag mapping end*/
}
