/*
 * Drives a download dialog from a view model. Three LiveData values from the view model set the
 * progress bar's maximum, its progress and a label's text, and the cancel button calls onCancel on
 * the view model. setVm and LiveData changes set bits in mDirtyFlags. executeBindings reads and
 * clears them, re-registers the LiveData it reads as local fields 0 to 2 so later changes come
 * back through onFieldChange, and updates only the views whose bits are set.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class FileDownloadDialogBindingImpl extends FileDownloadDialogBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the image is found by id, into slot 4; slots 0 to 3 are the root, label, progress
        // bar and button, which the constructor casts by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_download_file, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    /**
     * Bits: 0x1 max changed, 0x2 download info changed, 0x4 progress changed, 0x8 view model
     * replaced, 0x10 full refresh; -1 holds until invalidateAll in the constructor sets 0x10.
     */
    private long mDirtyFlags = -1L;

    public FileDownloadDialogBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FileDownloadDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one per LiveData read in executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.btnCancel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbDownloadProgress.setTag(null);
        this.readFileName.setTag(null);
        setRootTag(root);
        mCallback34 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.action.download_stand_alone.BaseForeGroundDownloadVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.action.download_stand_alone.BaseForeGroundDownloadVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast is unchecked; the object is whatever updateLiveDataRegistration put in
                // that slot, and slot 0 is only ever registered with the max LiveData.
                return onChangeVmMax((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmDownloadInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmMax, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDownloadInfo(androidx.lifecycle.MutableLiveData<java.lang.String> VmDownloadInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        com.zendavel.qfile.ui.action.download_stand_alone.BaseForeGroundDownloadVm vm = mVm;
        int androidxDatabindingViewDataBindingSafeUnboxVmMaxGet = 0;
        int androidxDatabindingViewDataBindingSafeUnboxVmProgressGet = 0;
        java.lang.String vmDownloadInfoGet = null;
        java.lang.Integer vmMaxGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmMax = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmDownloadInfo = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmProgress = null;
        java.lang.Integer vmProgressGet = null;

        // Only the full refresh, a replaced view model or a LiveData change sets these bits, so
        // this block runs whenever anything is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: setVm sets 0x8, and 0x8 & 0x19 is nonzero, so the new view model's max
            // LiveData is read and registered. A change to max alone sets 0x1, which matches 0x19
            // but not 0x1a or 0x1c, so only max is reread.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.max
                        vmMax = vm.getMax();
                    }
                    // Registering even when vmMax is null drops any observer left on the previous
                    // view model's LiveData, so a replaced view model no longer triggers rebinds
                    // here.
                    updateLiveDataRegistration(0, vmMax);


                    // A missing view model, LiveData or value leaves vmMaxGet null, and safeUnbox
                    // below turns that into 0, so the bar's maximum becomes 0.
                    if (vmMax != null) {
                        // read vm.max.getValue()
                        vmMaxGet = vmMax.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.max.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmMaxGet = androidx.databinding.ViewDataBinding.safeUnbox(vmMaxGet);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.downloadInfo
                        vmDownloadInfo = vm.getDownloadInfo();
                    }
                    updateLiveDataRegistration(1, vmDownloadInfo);


                    if (vmDownloadInfo != null) {
                        // read vm.downloadInfo.getValue()
                        vmDownloadInfoGet = vmDownloadInfo.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.progress
                        vmProgress = vm.getProgress();
                    }
                    updateLiveDataRegistration(2, vmProgress);


                    if (vmProgress != null) {
                        // read vm.progress.getValue()
                        vmProgressGet = vmProgress.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.progress.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxVmProgressGet = androidx.databinding.ViewDataBinding.safeUnbox(vmProgressGet);
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnCancel, mCallback34);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Max is applied before progress so the progress value is held against the new maximum
            // rather than the old one.
            this.pbDownloadProgress.setMax(androidxDatabindingViewDataBindingSafeUnboxVmMaxGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.pbDownloadProgress.setProgress(androidxDatabindingViewDataBindingSafeUnboxVmProgressGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.readFileName, vmDownloadInfoGet);
        }
    }

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mVm is read when the click happens, not when the listener was made, so the current view
        // model receives onCancel; with no view model the click does nothing. sourceId is not
        // checked because only one callback uses this path.
        com.zendavel.qfile.ui.action.download_stand_alone.BaseForeGroundDownloadVm vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.onCancel();
        }
    }
}
