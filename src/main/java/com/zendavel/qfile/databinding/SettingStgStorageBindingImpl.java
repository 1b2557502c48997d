/*
 * Binds a storage settings screen to a StorageAndCacheVm: a scroll view holds a linear layout with
 * three included rows, a usage bar (downloadFolderSizeUsage), a quota row with an action hint
 * (folderSizeSetting) and a folder path row (offlineAccessPath). setVm and the change callbacks
 * record what changed as bits in mDirtyFlags and request a rebind. executeBindings later snapshots
 * those bits, reads the view model's LiveData values, formats text through the view model, and
 * pushes progress, titles, subtitles and click handlers into the rows. The constructor ends with
 * invalidateAll so the first pass sets every value, and LiveData changes reach onFieldChange only
 * once setLifecycleOwner has supplied an owner.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingStgStorageBindingImpl extends SettingStgStorageBinding {

    /**
     * Tells mapBindings there are five bound views in all, and that the view at index 1 (the
     * linear layout) holds three included layouts whose bindings land at indices 2, 3 and 4, in
     * the order of the names listed.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"base_linear_usage_item", "setting_base_item_with_action_hint", "setting_base_item"},
            new int[] {2, 3, 4},
            new int[] {R.layout.base_linear_usage_item, R.layout.setting_base_item_with_action_hint,
                R.layout.setting_base_item});
        // No views are bound by id alone, so mapBindings gets no id table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingStgStorageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns five entries: index 0 the root scroll
        // view, index 1 the linear layout, indices 2 to 4 the included bindings; the private
        // constructor unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingStgStorageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots this binding tracks, matching localFieldId 0 to
        // 7 in onFieldChange; bindings[2], [3] and [4] become downloadFolderSizeUsage,
        // folderSizeSetting and offlineAccessPath.
        super(bindingComponent, root, 8
            , (com.zendavel.qfile.databinding.BaseLinearUsageItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            );
        // Makes this binding the container of each included binding, so a rebind the child
        // requests is routed through this one.
        setContainedBinding(this.downloadFolderSizeUsage);
        setContainedBinding(this.folderSizeSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag mapBindings used to locate this view once the reference is held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.offlineAccessPath);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the full-refresh bit and
        // schedules the first executeBindings pass.
        invalidateAll();
    }

    /**
     * Invalidates this binding and all three included bindings, then schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs flag 9 (0x200); every mask tested in executeBindings
                // contains 0x200, so this one bit recomputes every expression and also applies the
                // fixed titles and dividers that only flag 9 triggers.
                mDirtyFlags = 0x200L;
        }
        downloadFolderSizeUsage.invalidateAll();
        folderSizeSetting.invalidateAll();
        offlineAccessPath.invalidateAll();
        requestRebind();
    }

    /**
     * True when this binding has any dirty bit or any of the three included bindings reports
     * pending work; the lock covers only the read of mDirtyFlags, which the other methods change
     * under the same monitor.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (downloadFolderSizeUsage.hasPendingBindings()) {
            return true;
        }
        if (folderSizeSetting.hasPendingBindings()) {
            return true;
        }
        if (offlineAccessPath.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 334 is accepted and routed to setVm; any other id returns false. A non-null
     * value that is not a StorageAndCacheVm makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model and sets flag 8 (0x100), then notifies property 334 and schedules a
     * rebind; every compute block in executeBindings tests a mask containing 0x100, so a new or
     * null view model refreshes all derived values, while the fixed titles under 0x200 are not
     * reapplied.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    /**
     * Passes the same owner to each included binding so they all follow this screen's lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        downloadFolderSizeUsage.setLifecycleOwner(lifecycleOwner);
        folderSizeSetting.setLifecycleOwner(lifecycleOwner);
        offlineAccessPath.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Sends a change from observable slot localFieldId to its handler: slots 0, 1, 2, 5 and 6 are
     * the view model's LiveData registered in executeBindings, and slots 3, 4 and 7 are the
     * included bindings. Returning true lets the base class schedule a rebind; an unknown slot
     * returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmFolderSizeLimit((com.hadilq.liveevent.LiveEvent<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmUsedSize((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 2 :
                return onChangeVmAvailableSize((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 3 :
                return onChangeDownloadFolderSizeUsage((com.zendavel.qfile.databinding.BaseLinearUsageItemBinding) object, fieldId);
            case 4 :
                return onChangeOfflineAccessPath((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 5 :
                return onChangeVmDownloadFolderPath((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmUsedPercentage((androidx.lifecycle.MediatorLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeFolderSizeSetting((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, the whole-object change, by setting its slot's bit
     * under the lock; other field ids return false. For example, a new used size sets 0x2, and the
     * next pass runs only the 0x306 block and the usage bar's subtitle update.
     */
    private boolean onChangeVmFolderSizeLimit(com.hadilq.liveevent.LiveEvent<java.lang.Integer> VmFolderSizeLimit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsedSize(androidx.lifecycle.MutableLiveData<java.lang.Long> VmUsedSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAvailableSize(androidx.lifecycle.MutableLiveData<java.lang.Long> VmAvailableSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x8, 0x10 and 0x80 from the included-binding handlers appear in no mask in
     * executeBindings, so they mark this binding pending but cause no setter calls here.
     */
    private boolean onChangeDownloadFolderSizeUsage(com.zendavel.qfile.databinding.BaseLinearUsageItemBinding DownloadFolderSizeUsage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOfflineAccessPath(com.zendavel.qfile.databinding.SettingBaseItemBinding OfflineAccessPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDownloadFolderPath(androidx.lifecycle.MutableLiveData<java.lang.String> VmDownloadFolderPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUsedPercentage(androidx.lifecycle.MediatorLiveData<java.lang.Integer> VmUsedPercentage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderSizeSetting(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding FolderSizeSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: it computes values only for the groups whose bits are dirty,
     * re-registering LiveData observers along the way, then pushes those values into the rows
     * under the same masks, and finally runs each row's pending bindings. Locals stay null or zero
     * when their group is clean, and that never reaches a view because the matching setter is
     * guarded by the same mask.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits together, so a change arriving during this pass sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm vm = mVm;
        int vmUsedPercentageGetValue = 0;
        java.lang.String vmUsedSizeString = null;
        java.lang.String vmDownloadFolderPathGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmDownloadFolderPathClickHandler = null;
        java.lang.String vmSizeLimitationString = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmFolderSizeClickHandler = null;
        java.lang.String vmUsedSizeTitle = null;

        // 0x367 is the union of all view-model-driven masks (bits 0, 1, 2, 5, 6, 8 and 9); if none
        // is set, nothing is read from the view model.
        if ((dirtyFlags & 0x367L) != 0) {

            // Quota subtitle: recomputed when folderSizeLimit changed (0x1), the view model
            // changed (0x100) or on full refresh (0x200).
            if ((dirtyFlags & 0x301L) != 0) {
                com.hadilq.liveevent.LiveEvent<java.lang.Integer> vmFolderSizeLimit = null;
                java.lang.Integer vmFolderSizeLimitValue = null;
                if (vm != null) {
                    // read vm.folderSizeLimit
                    vmFolderSizeLimit = vm.getFolderSizeLimit();
                }
                // Moves the slot 0 observer to the current LiveData, or drops it when vm is null,
                // so a replaced view model stops feeding this binding.
                updateLiveDataRegistration(0, vmFolderSizeLimit);

                if (vmFolderSizeLimit != null) {
                    // read vm.folderSizeLimit.getValue()
                    vmFolderSizeLimitValue = vmFolderSizeLimit.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.folderSizeLimit.getValue())
                int vmFolderSizeLimitGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFolderSizeLimitValue);

                // safeUnbox has turned a null limit into 0 before formatting; with a null vm no
                // text is built and the subtitle is set to null.
                if (vm != null) {
                    // read vm.getSizeLimitationString(context, androidx.databinding.ViewDataBinding.safeUnbox(vm.folderSizeLimit.getValue()))
                    vmSizeLimitationString = vm.getSizeLimitationString(getRoot().getContext(), vmFolderSizeLimitGetValue);
                }
            }
            // The used-size subtitle depends on both usedSize (0x2) and availableSize (0x4), so a
            // change to either reformats it from both current values.
            if ((dirtyFlags & 0x306L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Long> vmUsedSize = null;
                androidx.lifecycle.MutableLiveData<java.lang.Long> vmAvailableSize = null;
                java.lang.Long vmUsedSizeValue = null;
                java.lang.Long vmAvailableSizeValue = null;
                if (vm != null) {
                    // read vm.usedSize
                    vmUsedSize = vm.getUsedSize();
                    // read vm.availableSize
                    vmAvailableSize = vm.getAvailableSize();
                }
                // Slots 1 and 2 are re-registered together because both feed the same text.
                updateLiveDataRegistration(1, vmUsedSize);
                updateLiveDataRegistration(2, vmAvailableSize);

                if (vmUsedSize != null) {
                    // read vm.usedSize.getValue()
                    vmUsedSizeValue = vmUsedSize.getValue();
                }
                if (vmAvailableSize != null) {
                    // read vm.availableSize.getValue()
                    vmAvailableSizeValue = vmAvailableSize.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.usedSize.getValue())
                long vmUsedSizeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUsedSizeValue);
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.availableSize.getValue())
                long vmAvailableSizeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmAvailableSizeValue);

                // Missing values unbox to 0L; for example, a used size of 1024 with no available
                // size reaches getUsedSizeString as (1024, 0).
                if (vm != null) {
                    // read vm.getUsedSizeString(context, androidx.databinding.ViewDataBinding.safeUnbox(vm.usedSize.getValue()), androidx.databinding.ViewDataBinding.safeUnbox(vm.availableSize.getValue()))
                    vmUsedSizeString = vm.getUsedSizeString(getRoot().getContext(), vmUsedSizeGetValue, vmAvailableSizeGetValue);
                }
            }
            // Click handlers are plain getters, not LiveData, so they are reread only when the
            // view model itself changes or on full refresh.
            if (((dirtyFlags & 0x300L) != 0) && (vm != null)) {
                // read vm.downloadFolderPathClickHandler
                vmDownloadFolderPathClickHandler = vm.getDownloadFolderPathClickHandler();
                // read vm.folderSizeClickHandler
                vmFolderSizeClickHandler = vm.getFolderSizeClickHandler();
            }
            // The folder path string is passed through unchanged, so a null LiveData value gives a
            // null subtitle.
            if ((dirtyFlags & 0x320L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> vmDownloadFolderPath = null;
                if (vm != null) {
                    // read vm.downloadFolderPath
                    vmDownloadFolderPath = vm.getDownloadFolderPath();
                }
                updateLiveDataRegistration(5, vmDownloadFolderPath);

                if (vmDownloadFolderPath != null) {
                    // read vm.downloadFolderPath.getValue()
                    vmDownloadFolderPathGetValue = vmDownloadFolderPath.getValue();
                }
            }
            // The usage percentage drives both the progress value and the title text, so both come
            // from this one read.
            if ((dirtyFlags & 0x340L) != 0) {
                androidx.lifecycle.MediatorLiveData<java.lang.Integer> vmUsedPercentage = null;
                java.lang.Integer vmUsedPercentageValue = null;
                if (vm != null) {
                    // read vm.usedPercentage
                    vmUsedPercentage = vm.getUsedPercentage();
                }
                updateLiveDataRegistration(6, vmUsedPercentage);

                if (vmUsedPercentage != null) {
                    // read vm.usedPercentage.getValue()
                    vmUsedPercentageValue = vmUsedPercentage.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.usedPercentage.getValue())
                vmUsedPercentageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUsedPercentageValue);

                // A null percentage unboxes to 0, giving progress 0 and a title built from 0.
                if (vm != null) {
                    // read vm.getUsedSizeTitle(context, androidx.databinding.ViewDataBinding.safeUnbox(vm.usedPercentage.getValue()))
                    vmUsedSizeTitle = vm.getUsedSizeTitle(getRoot().getContext(), vmUsedPercentageGetValue);
                }
            }
        }
        // Setter phase: each block uses the same mask as its compute block, so only rows whose
        // inputs changed are touched.
        if ((dirtyFlags & 0x340L) != 0) {
            this.downloadFolderSizeUsage.setProgress(vmUsedPercentageGetValue);
            this.downloadFolderSizeUsage.setTitle(vmUsedSizeTitle);
        }
        if ((dirtyFlags & 0x306L) != 0) {
            this.downloadFolderSizeUsage.setSubTitle(vmUsedSizeString);
        }
        // Fixed labels and dividers are set only on full refresh (0x200), that is after
        // invalidateAll; setVm alone does not reapply them.
        if ((dirtyFlags & 0x200L) != 0) {
            this.folderSizeSetting.setAction(getRoot().getResources().getString(R.string.edit));
            this.folderSizeSetting.setShowBottomDivider(false);
            this.folderSizeSetting.setTitle(getRoot().getResources().getString(R.string.quota));
            this.offlineAccessPath.setShowBottomDivider(false);
            this.offlineAccessPath.setTitle(getRoot().getResources().getString(R.string.str_folder_path));
        }
        if ((dirtyFlags & 0x300L) != 0) {
            this.folderSizeSetting.setClickHandler(vmFolderSizeClickHandler);
            this.offlineAccessPath.setClickHandler(vmDownloadFolderPathClickHandler);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.folderSizeSetting.setSubTitle(vmSizeLimitationString);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            this.offlineAccessPath.setSubTitle(vmDownloadFolderPathGetValue);
        }
        // Runs the included layouts' pending bindings after their variables were set above, so
        // they show the new values in this same pass.
        executeBindingsOn(downloadFolderSizeUsage);
        executeBindingsOn(folderSizeSetting);
        executeBindingsOn(offlineAccessPath);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.folderSizeLimit
        flag 1 (0x2L): vm.usedSize
        flag 2 (0x4L): vm.availableSize
        flag 3 (0x8L): downloadFolderSizeUsage
        flag 4 (0x10L): offlineAccessPath
        flag 5 (0x20L): vm.downloadFolderPath
        flag 6 (0x40L): vm.usedPercentage
        flag 7 (0x80L): folderSizeSetting
        flag 8 (0x100L): vm
        flag 9 (0x200L): null
    flag mapping end*/
}
