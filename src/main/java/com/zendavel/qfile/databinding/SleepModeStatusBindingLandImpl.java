/*
 * Binds a SleepModeVm to the landscape sleep-mode status views, with the same flag bits, observer
 * ids and view updates as the portrait binding. The differences lie in how the view tree maps to
 * fields: 17 slots instead of 16, a bound bottom guideline, and swapped slots for the upload row.
 * setVm and the LiveData callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings then snapshots and clears the bits, re-reads and re-registers each dirty
 * LiveData under ids 0–6, and applies the values to the views.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SleepModeStatusBindingLandImpl extends SleepModeStatusBinding  {

    /**
     * No included layouts, so mapBindings binds only this layout's own views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 12–16 hold views with ids but no binding expression, including gl_bottom at 13, which
     * the portrait mapping lacks.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gl_top_img, 12);
        sViewsWithIds.put(R.id.gl_bottom, 13);
        sViewsWithIds.put(R.id.left_border, 14);
        sViewsWithIds.put(R.id.right_border, 15);
        sViewsWithIds.put(R.id.btn_cancel, 16);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SleepModeStatusBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the highest slot used plus one (btn_cancel at 16). This count must change whenever
        // a slot is added to sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private SleepModeStatusBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 matches the seven observed LiveData ids. Unlike the portrait binding, the second
        // Guideline comes from slot 13, so that field is non-null here. Slots 3 and 4 are swapped
        // relative to portrait: the upload icon is at 3 and the upload label at 4.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that mapBindings read to find each bound view.
        this.ivAutouploadStatusIcon.setTag(null);
        this.ivDownloadStatusIcon.setTag(null);
        this.ivSleepModeIcon.setTag(null);
        this.ivSyncStatusIcon.setTag(null);
        this.ivUploadStatusIcon.setTag(null);
        // Slot 0 is the layout root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAutouploadStatus.setTag(null);
        this.tvDownloadStatus.setTag(null);
        this.tvSleepStatusContent.setTag(null);
        this.tvSleepStatusTitle.setTag(null);
        this.tvSyncStatus.setTag(null);
        this.tvUploadStatus.setTag(null);
        // Links the root view to this binding so it can be found from the view.
        setRootTag(root);
        // Queues the first bind so the views reflect the vm as soon as one is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flags to just 0x100. Every mask in executeBindings contains that bit,
                // so a full rebind follows.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means at least one source or the whole binding is waiting to be applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 is the one variable id this binding handles; any other id returns false with no
        // effect.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.sleepmode.SleepModeVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.sleepmode.SleepModeVm Vm) {
        // Storing the vm first matters, because executeBindings reads mVm after taking the flags.
        // Flag 0x80 sits in every per-field mask, so all seven LiveData are swapped to the new
        // vm's instances.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies listeners of the vm property, then requests the rebind.
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each registration id back to one dirty bit, flag = 1 << localFieldId. For example,
        // id 5 (autoUploadItemString) sets 0x20, and the next bind runs only the 0x1a0 blocks.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSleepStateDetailString((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmStateIconId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmSyncItemString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmUploadItemString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmSleepStateString((androidx.lifecycle.MediatorLiveData<java.lang.CharSequence>) object, fieldId);
            case 5 :
                return onChangeVmAutoUploadItemString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmDownloadItemString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSleepStateDetailString(androidx.lifecycle.LiveData<java.lang.String> VmSleepStateDetailString, int fieldId) {
        // A change counts only for fieldId 0; any other id returns false without setting a bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStateIconId(androidx.lifecycle.LiveData<java.lang.Integer> VmStateIconId, int fieldId) {
        // Same rule, for local field 1 (state icon) and bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSyncItemString(androidx.lifecycle.MutableLiveData<java.lang.String> VmSyncItemString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUploadItemString(androidx.lifecycle.MutableLiveData<java.lang.String> VmUploadItemString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSleepStateString(androidx.lifecycle.MediatorLiveData<java.lang.CharSequence> VmSleepStateString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAutoUploadItemString(androidx.lifecycle.MutableLiveData<java.lang.String> VmAutoUploadItemString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDownloadItemString(androidx.lifecycle.MutableLiveData<java.lang.String> VmDownloadItemString, int fieldId) {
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
        // Taking and zeroing the flags under the lock means updates arriving mid-bind set fresh
        // bits and schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> vmSleepStateDetailString = null;
        java.lang.String vmSyncItemStringGetValue = null;
        java.lang.String vmUploadItemStringGetValue = null;
        java.lang.String vmAutoUploadItemStringGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmSyncItemString = null;
        int vmStateIconIdGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmDownloadItemString = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUploadItemString = null;
        java.lang.String vmSleepStateDetailStringGetValue = null;
        java.lang.CharSequence vmSleepStateStringGetValue = null;
        androidx.lifecycle.MediatorLiveData<java.lang.CharSequence> vmSleepStateString = null;
        com.zendavel.qfile.ui.sleepmode.SleepModeVm vm = mVm;
        androidx.lifecycle.LiveData<java.lang.Integer> vmStateIconId = null;
        java.lang.String vmDownloadItemStringGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmAutoUploadItemString = null;

        // Skips all LiveData reads when no bit in 0x1ff (flags 0–8) is set.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 combines the detail-string bit, the vm bit and the invalidate bit. Example:
            // after setVm the flags are 0x80, and 0x80 & 0x181 is non-zero, so this block runs.
            if ((dirtyFlags & 0x181L) != 0) {

                if (vm != null) {
                    // read vm.sleepStateDetailString
                    vmSleepStateDetailString = vm.getSleepStateDetailString();
                }
                // Runs even with a null argument, so the observer on a previous vm's LiveData is
                // dropped when the vm becomes null.
                updateLiveDataRegistration(0, vmSleepStateDetailString);


                // The value stays null when the LiveData is missing or holds no value, and null is
                // then written to the text view.
                if (vmSleepStateDetailString != null) {
                    // read vm.sleepStateDetailString.getValue()
                    vmSleepStateDetailStringGetValue = vmSleepStateDetailString.getValue();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                if (vm != null) {
                    // read vm.stateIconId
                    vmStateIconId = vm.getStateIconId();
                }
                updateLiveDataRegistration(1, vmStateIconId);


                // A missing Integer unboxes to 0 through safeUnbox instead of throwing.
                if (vmStateIconId != null) {
                    // read vm.stateIconId.getValue()
                    vmStateIconIdGetValue = ViewDataBinding.safeUnbox(vmStateIconId.getValue());
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                if (vm != null) {
                    // read vm.syncItemString
                    vmSyncItemString = vm.getSyncItemString();
                }
                updateLiveDataRegistration(2, vmSyncItemString);


                if (vmSyncItemString != null) {
                    // read vm.syncItemString.getValue()
                    vmSyncItemStringGetValue = vmSyncItemString.getValue();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                if (vm != null) {
                    // read vm.uploadItemString
                    vmUploadItemString = vm.getUploadItemString();
                }
                updateLiveDataRegistration(3, vmUploadItemString);


                if (vmUploadItemString != null) {
                    // read vm.uploadItemString.getValue()
                    vmUploadItemStringGetValue = vmUploadItemString.getValue();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                if (vm != null) {
                    // read vm.sleepStateString
                    vmSleepStateString = vm.getSleepStateString();
                }
                updateLiveDataRegistration(4, vmSleepStateString);


                if (vmSleepStateString != null) {
                    // read vm.sleepStateString.getValue()
                    vmSleepStateStringGetValue = vmSleepStateString.getValue();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                if (vm != null) {
                    // read vm.autoUploadItemString
                    vmAutoUploadItemString = vm.getAutoUploadItemString();
                }
                updateLiveDataRegistration(5, vmAutoUploadItemString);


                if (vmAutoUploadItemString != null) {
                    // read vm.autoUploadItemString.getValue()
                    vmAutoUploadItemStringGetValue = vmAutoUploadItemString.getValue();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                if (vm != null) {
                    // read vm.downloadItemString
                    vmDownloadItemString = vm.getDownloadItemString();
                }
                updateLiveDataRegistration(6, vmDownloadItemString);


                if (vmDownloadItemString != null) {
                    // read vm.downloadItemString.getValue()
                    vmDownloadItemStringGetValue = vmDownloadItemString.getValue();
                }
            }
        }
        // Each status row applies one string to its label text and to the visibility of both its
        // icon and its label, only when that row's mask matched during the read phase.
        if ((dirtyFlags & 0x1a0L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivAutouploadStatusIcon, vmAutoUploadItemStringGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAutouploadStatus, vmAutoUploadItemStringGetValue);
            QBU_CustomBindingKt.setVisibility(this.tvAutouploadStatus, vmAutoUploadItemStringGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivDownloadStatusIcon, vmDownloadItemStringGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDownloadStatus, vmDownloadItemStringGetValue);
            QBU_CustomBindingKt.setVisibility(this.tvDownloadStatus, vmDownloadItemStringGetValue);
        }
        // Sets the state icon from the resource id read above, which is 0 when nothing is
        // available.
        if ((dirtyFlags & 0x182L) != 0) {

            this.ivSleepModeIcon.setImageResource(vmStateIconIdGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivSyncStatusIcon, vmSyncItemStringGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSyncStatus, vmSyncItemStringGetValue);
            QBU_CustomBindingKt.setVisibility(this.tvSyncStatus, vmSyncItemStringGetValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivUploadStatusIcon, vmUploadItemStringGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUploadStatus, vmUploadItemStringGetValue);
            QBU_CustomBindingKt.setVisibility(this.tvUploadStatus, vmUploadItemStringGetValue);
        }
        // The detail line gets both text and visibility from the same string.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSleepStatusContent, vmSleepStateDetailStringGetValue);
            QBU_CustomBindingKt.setVisibility(this.tvSleepStatusContent, vmSleepStateDetailStringGetValue);
        }
        // The title is set from a CharSequence and has no visibility binding.
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSleepStatusTitle, vmSleepStateStringGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.sleepStateDetailString
        flag 1 (0x2L): vm.stateIconId
        flag 2 (0x4L): vm.syncItemString
        flag 3 (0x8L): vm.uploadItemString
        flag 4 (0x10L): vm.sleepStateString
        flag 5 (0x20L): vm.autoUploadItemString
        flag 6 (0x40L): vm.downloadItemString
        flag 7 (0x80L): vm
        flag 8 (0x100L): null
    flag mapping end*/
}
