/*
 * Binds a SleepModeVm to the sleep-mode status views: a title, a detail line, a state icon and
 * four status rows (sync, upload, auto-upload, download), each made of an icon and a label. setVm
 * and the LiveData change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes a snapshot of those bits and clears them. For each set bit it
 * re-reads the matching LiveData and re-registers it under its local id 0–6, so that onFieldChange
 * can map later changes back to the same bit. It then writes the new values into the views. Each
 * read and write of mDirtyFlags in these methods holds the instance lock.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SleepModeStatusBindingImpl extends SleepModeStatusBinding  {

    /**
     * No included layouts, so mapBindings gets null here and binds only views from this layout
     * file.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expression to their slot in the bindings array; slots
     * 12–15 follow slots 0–11, which hold the root and the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gl_top_img, 12);
        sViewsWithIds.put(R.id.left_border, 13);
        sViewsWithIds.put(R.id.right_border, 14);
        sViewsWithIds.put(R.id.btn_cancel, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SleepModeStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills an array of 16 slots; the count must be
        // the highest slot used plus one (btn_cancel at 15, so 16), or indexing below would fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private SleepModeStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed LiveData fields and matches localFieldId 0–6 in
        // onFieldChange. Each view is cast out of its slot. The second Guideline argument is null
        // because this layout registers no id for it, so any code that reads that field must allow
        // for null with this layout.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) null
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that mapBindings used to find each bound view, so views outside the
        // binding no longer carry them.
        this.ivAutouploadStatusIcon.setTag(null);
        this.ivDownloadStatusIcon.setTag(null);
        this.ivSleepModeIcon.setTag(null);
        this.ivSyncStatusIcon.setTag(null);
        this.ivUploadStatusIcon.setTag(null);
        // Slot 0 is the layout root; it is held here because only this class needs it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAutouploadStatus.setTag(null);
        this.tvDownloadStatus.setTag(null);
        this.tvSleepStatusContent.setTag(null);
        this.tvSleepStatusTitle.setTag(null);
        this.tvSyncStatus.setTag(null);
        this.tvUploadStatus.setTag(null);
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first bind; without it the views would keep their layout defaults until
        // the vm is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only flag 8 (0x100). Every mask tested in
                // executeBindings includes 0x100, so every block runs and each LiveData is re-read
                // and re-registered.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set by a change that arrives after a bind started, counts
            // as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 334 is accepted and routed to setVm; any other id returns false and
        // leaves the binding unchanged.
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
        // The vm is stored before flag 7 (0x80) is raised, so the next executeBindings reads the
        // new instance. Every per-field mask includes 0x80, so all seven LiveData are fetched
        // again from it, and the old ones are unregistered.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that the vm property changed, then queues the rebind
        // that applies it.
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index that executeBindings passed to updateLiveDataRegistration, and
        // each one maps to flag 1 << id. For example, a new value in syncItemString, registered as
        // 2, sets 0x4, and only the 0x184 blocks run on the next bind.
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
        // Only fieldId 0 marks the field dirty; any other id returns false and leaves mDirtyFlags
        // as it was.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStateIconId(androidx.lifecycle.LiveData<java.lang.Integer> VmStateIconId, int fieldId) {
        // Same pattern, for local field 1 and flag 0x2.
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
        // Copies and clears the flags in one locked step. A change that arrives while the views
        // are being updated sets a new bit and triggers another pass instead of being wiped out.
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

        // 0x1ff covers all nine flags, so the LiveData reads are skipped only when nothing is
        // dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 is flag 0 (detail string), flag 7 (vm) or flag 8 (invalidateAll). Any of them
            // forces a fresh read of the detail string.
            if ((dirtyFlags & 0x181L) != 0) {

                if (vm != null) {
                    // read vm.sleepStateDetailString
                    vmSleepStateDetailString = vm.getSleepStateDetailString();
                }
                // Registration runs even when the vm or LiveData is null. This swaps the observer
                // from the previous LiveData to the current one, or to none.
                updateLiveDataRegistration(0, vmSleepStateDetailString);


                // With a null LiveData, or one that holds no value yet, the local stays null and
                // the view receives null.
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


                // safeUnbox turns a null Integer into 0, so vmStateIconIdGetValue is 0 when the
                // vm, the LiveData or its value is null.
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
        // View updates use the same masks as the reads, so a view is touched only when its source
        // was re-read. Each status row feeds one string both to its label text and to the
        // visibility of its icon and its label.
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
        // The icon resource id comes straight from stateIconId; 0 is passed through when no value
        // is available.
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
        // The detail text also drives its own visibility through the same helper the status rows
        // use.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSleepStatusContent, vmSleepStateDetailStringGetValue);
            QBU_CustomBindingKt.setVisibility(this.tvSleepStatusContent, vmSleepStateDetailStringGetValue);
        }
        // The title receives its text as a CharSequence and, unlike the detail line, gets no
        // visibility call.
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
