/*
 * Binds a dialog layout to a TypeVm view model in both directions: eleven toggles (ten checkboxes
 * and one radio button) and a positive button on the model side, plus two buttons that call back
 * into it. Each of the vm's twelve Boolean LiveData fields has its own observation slot and dirty
 * bit. A LiveData change reaches onFieldChange, which sets that bit and asks for a rebind.
 * executeBindings then takes a snapshot of the bits and pushes only the affected values into the
 * views. User toggles flow back through per-view InverseBindingListeners that write isChecked into
 * the matching LiveData, and button clicks go through two numbered callbacks to confirm or cancel.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnClickListener;
import com.zendavel.qfile.ui.main.qsirch.QsirchSelectTypeDialog;

/**
 * Holds the view references passed to the superclass, the root layout, eleven inverse listeners,
 * two click callbacks and the mDirtyFlags word. Every read or write of mDirtyFlags locks on this
 * instance, so a flag set from an observer cannot interleave with the snapshot taken in
 * executeBindings.
 */
public class DialogQsirchSelectTypesBindingImpl extends DialogQsirchSelectTypesBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that carry an id but no binding expression, so mapBindings still stores them at
     * fixed array indices and the constructor can pass them to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Indices 14 to 16 come after the root at 0 and the thirteen bound controls at 1 to 13, so
        // the array size of 17 given to mapBindings must grow if another entry is added here.
        sViewsWithIds.put(R.id.tv_dialogTitle, 14);
        sViewsWithIds.put(R.id.sv_select_type, 15);
        sViewsWithIds.put(R.id.divider_between_rv1_rv2, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener checkboxDocumentsandroidCheckedAttrChanged;
    /**
     * Like the documents listener above it, each of these fields is built once in the constructor
     * and attached in the first full binding pass; it carries a user toggle back into the vm
     * LiveData of the matching name.
     */
    private InverseBindingListener checkboxEmailandroidCheckedAttrChanged;
    private InverseBindingListener checkboxExcelandroidCheckedAttrChanged;
    private InverseBindingListener checkboxMicrosoftOfficeandroidCheckedAttrChanged;
    private InverseBindingListener checkboxMusicandroidCheckedAttrChanged;
    private InverseBindingListener checkboxPDFandroidCheckedAttrChanged;
    private InverseBindingListener checkboxPhotoandroidCheckedAttrChanged;
    private InverseBindingListener checkboxPowerPointandroidCheckedAttrChanged;
    private InverseBindingListener checkboxVideoandroidCheckedAttrChanged;
    private InverseBindingListener checkboxWordandroidCheckedAttrChanged;
    private InverseBindingListener radioAnyandroidCheckedAttrChanged;

    // OnClick Listener
    private final android.view.View.OnClickListener mCallback71;
    /**
     * The two callbacks carry source ids 1 and 2, which _internalCallbackOnClick maps to confirm
     * and cancel; being final, the same instances are handed to the buttons on every full rebind.
     */
    private final android.view.View.OnClickListener mCallback72;

    /**
     * mapBindings walks the inflated root, collects the 17 view slots from layout tags and
     * sViewsWithIds, and hands the array to the private constructor.
     */
    public DialogQsirchSelectTypesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DialogQsirchSelectTypesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of LiveData observation slots, matching cases 0 to 11 in
        // onFieldChange and the ids given to updateLiveDataRegistration. The view arguments must
        // follow the superclass constructor's parameter order, and each cast fails at runtime if
        // the layout changes that view's type.
        super(bindingComponent, root, 12
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[9]
            , (android.view.View) bindings[16]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.ScrollView) bindings[15]
            , (android.widget.TextView) bindings[14]
            );
        // Reads the checkbox state after a user toggle and stores it in vm.documentsChecked with
        // setValue, which LiveData allows only on the main thread. If the vm or its LiveData is
        // null, the change is dropped and the checkbox keeps a state the model never sees until
        // the next rebind.
        this.checkboxDocumentsandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.documentsChecked
                boolean checked = checkboxDocuments.isChecked();
                // Copies mVm to a local once, so a concurrent setVm cannot swap the model between
                // the null check and the write.
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmDocumentsChecked = vm.getDocumentsChecked();
                    if (vmDocumentsChecked != null) {
                        vmDocumentsChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern as the documents listener; the email LiveData is observed in slot 5, so a
        // write here comes back as dirty bit 0x20.
        this.checkboxEmailandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.emailChecked
                boolean checked = checkboxEmail.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmEmailChecked = vm.getEmailChecked();
                    if (vmEmailChecked != null) {
                        vmEmailChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; the excel LiveData is observed in slot 6 and comes back as dirty bit 0x40.
        this.checkboxExcelandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.excelChecked
                boolean checked = checkboxExcel.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmExcelChecked = vm.getExcelChecked();
                    if (vmExcelChecked != null) {
                        vmExcelChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; this LiveData is observed in slot 1 and comes back as dirty bit 0x2, so
        // slot order does not follow the layout order.
        this.checkboxMicrosoftOfficeandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.microsoftOfficeChecked
                boolean checked = checkboxMicrosoftOffice.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmMicrosoftOfficeChecked = vm.getMicrosoftOfficeChecked();
                    if (vmMicrosoftOfficeChecked != null) {
                        vmMicrosoftOfficeChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; the music LiveData is observed in slot 2 and comes back as dirty bit 0x4.
        this.checkboxMusicandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.musicChecked
                boolean checked = checkboxMusic.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmMusicChecked = vm.getMusicChecked();
                    if (vmMusicChecked != null) {
                        vmMusicChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; the pdf LiveData is observed in slot 4 and comes back as dirty bit 0x10.
        this.checkboxPDFandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.pdfChecked
                boolean checked = checkboxPDF.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmPdfChecked = vm.getPdfChecked();
                    if (vmPdfChecked != null) {
                        vmPdfChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; the photo LiveData is observed in slot 8 and comes back as dirty bit
        // 0x100.
        this.checkboxPhotoandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.photoChecked
                boolean checked = checkboxPhoto.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmPhotoChecked = vm.getPhotoChecked();
                    if (vmPhotoChecked != null) {
                        vmPhotoChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; this LiveData is observed in slot 9 and comes back as dirty bit 0x200.
        this.checkboxPowerPointandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.powerPointChecked
                boolean checked = checkboxPowerPoint.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmPowerPointChecked = vm.getPowerPointChecked();
                    if (vmPowerPointChecked != null) {
                        vmPowerPointChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; the video LiveData is observed in slot 11 and comes back as dirty bit
        // 0x800.
        this.checkboxVideoandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.videoChecked
                boolean checked = checkboxVideo.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmVideoChecked = vm.getVideoChecked();
                    if (vmVideoChecked != null) {
                        vmVideoChecked.setValue(checked);
                    }
                }
            }
        };
        // Same pattern; this LiveData is observed in slot 0 and comes back as dirty bit 0x1.
        this.checkboxWordandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.wordChecked
                boolean checked = checkboxWord.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmWordChecked = vm.getWordChecked();
                    if (vmWordChecked != null) {
                        vmWordChecked.setValue(checked);
                    }
                }
            }
        };
        // Same write-back for the radio button, observed in slot 10 (bit 0x400). A tap on an
        // already checked RadioButton does not uncheck it, so user taps push true here; false
        // reaches the vm only when the button is unchecked some other way.
        this.radioAnyandroidCheckedAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of vm.anyChecked
                boolean checked = radioAny.isChecked();
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                if (vm != null) {
                    MutableLiveData<Boolean> vmAnyChecked = vm.getAnyChecked();
                    if (vmAnyChecked != null) {
                        vmAnyChecked.setValue(checked);
                    }
                }
            }
        };
        // mapBindings located each bound view through its layout tag; clearing the tags afterwards
        // leaves View tags free for other use.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.checkboxDocuments.setTag(null);
        this.checkboxEmail.setTag(null);
        this.checkboxExcel.setTag(null);
        this.checkboxMicrosoftOffice.setTag(null);
        this.checkboxMusic.setTag(null);
        this.checkboxPDF.setTag(null);
        this.checkboxPhoto.setTag(null);
        this.checkboxPowerPoint.setTag(null);
        this.checkboxVideo.setTag(null);
        this.checkboxWord.setTag(null);
        // The root ConstraintLayout at index 0 has no binding expression but is kept so its tag
        // can be cleared too.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioAny.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback71 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        mCallback72 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        // Schedules the first full pass. The field initializer set every bit of mDirtyFlags, and
        // invalidateAll replaces that with the single setup bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so pending per-field bits are dropped. Nothing is lost, because
        // every mask in executeBindings includes 0x2000, so each view is rebound anyway.
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // Only schedules executeBindings; the views update on the later pass, not inside this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the one-time setup bit 0x2000; there are no
        // child bindings to ask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for every id but the vm one, so a caller can offer the variable to other
        // bindings.
        boolean variableSet = true;
        // 334 is the id of the "vm" variable
        if (334 == variableId) {
            // An object of another type throws ClassCastException here rather than being ignored.
            setVm((com.zendavel.qfile.ui.main.qsirch.QsirchSelectTypeDialog.TypeVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.qsirch.QsirchSelectTypeDialog.TypeVm Vm) {
        // The model reference is written outside the lock, and only the dirty bit is set under it.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1000 is part of every per-field mask, so the next pass re-reads all twelve
            // LiveData fields from the new model. It does not reattach listeners, which needs
            // 0x2000.
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding's vm property (id 334) that it changed.
        notifyPropertyChanged(334);
        // With a null vm, the next pass unregisters all twelve slots and safeUnbox(null) yields
        // false, so every toggle clears and the positive button is disabled.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings,
        // so the case order must match those calls; an unknown slot returns false and no rebind is
        // requested.
        switch (localFieldId) {
            case 0 :
                return onChangeVmWordChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmMicrosoftOfficeChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmMusicChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmDocumentsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmPdfChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmEmailChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmExcelChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmPositiveBtnEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeVmPhotoChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeVmPowerPointChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeVmAnyChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeVmVideoChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId 0. The handler then sets bit 1 shifted left by its
     * slot, here 0x1 for slot 0, and returns true so the base class schedules a rebind. Any other
     * fieldId is ignored.
     */
    private boolean onChangeVmWordChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmWordChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 maps to bit 0x2 by the same rule; the remaining handlers continue the pattern up to
     * slot 11 and bit 0x800.
     */
    private boolean onChangeVmMicrosoftOfficeChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmMicrosoftOfficeChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMusicChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmMusicChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDocumentsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmDocumentsChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPdfChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPdfChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmailChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmEmailChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmExcelChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmExcelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * The only observed field without an inverse listener; bit 0x80 drives nothing but the
     * positive button's enabled state.
     */
    private boolean onChangeVmPositiveBtnEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPositiveBtnEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPhotoChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPhotoChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPowerPointChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPowerPointChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 sets bit 0x400, which later updates only the radio button.
     */
    private boolean onChangeVmAnyChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmAnyChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmVideoChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmVideoChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change arriving during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // vm
        com.zendavel.qfile.ui.main.qsirch.QsirchSelectTypeDialog.TypeVm vm = mVm;
        // vm.wordChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmWordChecked = null;
        // vm.wordChecked.getValue()
        boolean vmWordCheckedGetValue = false;
        // vm.microsoftOfficeChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmMicrosoftOfficeChecked = null;
        // vm.microsoftOfficeChecked.getValue()
        boolean vmMicrosoftOfficeCheckedGetValue = false;
        // vm.musicChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmMusicChecked = null;
        // vm.musicChecked.getValue()
        boolean vmMusicCheckedGetValue = false;
        // vm.documentsChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmDocumentsChecked = null;
        // vm.documentsChecked.getValue()
        boolean vmDocumentsCheckedGetValue = false;
        // vm.pdfChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPdfChecked = null;
        // vm.pdfChecked.getValue()
        boolean vmPdfCheckedGetValue = false;
        // vm.emailChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmEmailChecked = null;
        // vm.emailChecked.getValue()
        boolean vmEmailCheckedGetValue = false;
        // vm.excelChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmExcelChecked = null;
        // vm.excelChecked.getValue()
        boolean vmExcelCheckedGetValue = false;
        // vm.positiveBtnEnable
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPositiveBtnEnable = null;
        // vm.positiveBtnEnable.getValue()
        boolean vmPositiveBtnEnableGetValue = false;
        // vm.photoChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPhotoChecked = null;
        // vm.photoChecked.getValue()
        boolean vmPhotoCheckedGetValue = false;
        // vm.powerPointChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPowerPointChecked = null;
        // vm.powerPointChecked.getValue()
        boolean vmPowerPointCheckedGetValue = false;
        // vm.anyChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmAnyChecked = null;
        // vm.anyChecked.getValue()
        boolean vmAnyCheckedGetValue = false;
        // vm.videoChecked
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmVideoChecked = null;
        // vm.videoChecked.getValue()
        boolean vmVideoCheckedGetValue = false;

        // 0x3fff covers bits 0 to 13. When the snapshot is zero, every block is skipped and no
        // view is touched.
        if ((dirtyFlags & 0x3fffL) != 0) {

            // Each block runs when the vm was replaced (0x1000), on a full invalidate (0x2000), or
            // when its own LiveData changed. For example, a documentsChecked change leaves 0x8:
            // 0x8 & 0x3001 is 0, so this block is skipped, while 0x8 & 0x3008 is 0x8, so only the
            // documents block runs.
            if ((dirtyFlags & 0x3001L) != 0) {

                // With no vm, the LiveData local stays null, which both clears the registration
                // and unboxes to false.
                if (vm != null) {
                    // read vm.wordChecked
                    vmWordChecked = vm.getWordChecked();
                }
                // Runs even for null, so the previous model's LiveData is unregistered when the vm
                // changes. LiveData is observed only once a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, vmWordChecked);

                // vm.wordChecked.getValue()
                vmWordCheckedGetValue = ViewDataBinding.safeUnbox((vmWordChecked != null) ? vmWordChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3002L) != 0) {

                if (vm != null) {
                    // read vm.microsoftOfficeChecked
                    vmMicrosoftOfficeChecked = vm.getMicrosoftOfficeChecked();
                }
                updateLiveDataRegistration(1, vmMicrosoftOfficeChecked);

                // vm.microsoftOfficeChecked.getValue()
                vmMicrosoftOfficeCheckedGetValue = ViewDataBinding.safeUnbox((vmMicrosoftOfficeChecked != null) ? vmMicrosoftOfficeChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3004L) != 0) {

                if (vm != null) {
                    // read vm.musicChecked
                    vmMusicChecked = vm.getMusicChecked();
                }
                updateLiveDataRegistration(2, vmMusicChecked);

                // vm.musicChecked.getValue()
                vmMusicCheckedGetValue = ViewDataBinding.safeUnbox((vmMusicChecked != null) ? vmMusicChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3008L) != 0) {

                if (vm != null) {
                    // read vm.documentsChecked
                    vmDocumentsChecked = vm.getDocumentsChecked();
                }
                updateLiveDataRegistration(3, vmDocumentsChecked);

                // vm.documentsChecked.getValue()
                vmDocumentsCheckedGetValue = ViewDataBinding.safeUnbox((vmDocumentsChecked != null) ? vmDocumentsChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3010L) != 0) {

                if (vm != null) {
                    // read vm.pdfChecked
                    vmPdfChecked = vm.getPdfChecked();
                }
                updateLiveDataRegistration(4, vmPdfChecked);

                // vm.pdfChecked.getValue()
                vmPdfCheckedGetValue = ViewDataBinding.safeUnbox((vmPdfChecked != null) ? vmPdfChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                if (vm != null) {
                    // read vm.emailChecked
                    vmEmailChecked = vm.getEmailChecked();
                }
                updateLiveDataRegistration(5, vmEmailChecked);

                // vm.emailChecked.getValue()
                vmEmailCheckedGetValue = ViewDataBinding.safeUnbox((vmEmailChecked != null) ? vmEmailChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                if (vm != null) {
                    // read vm.excelChecked
                    vmExcelChecked = vm.getExcelChecked();
                }
                updateLiveDataRegistration(6, vmExcelChecked);

                // vm.excelChecked.getValue()
                vmExcelCheckedGetValue = ViewDataBinding.safeUnbox((vmExcelChecked != null) ? vmExcelChecked.getValue() : null);
            }
            // Read like the toggles, but its value later feeds only setEnabled on the positive
            // button.
            if ((dirtyFlags & 0x3080L) != 0) {

                if (vm != null) {
                    // read vm.positiveBtnEnable
                    vmPositiveBtnEnable = vm.getPositiveBtnEnable();
                }
                updateLiveDataRegistration(7, vmPositiveBtnEnable);

                // vm.positiveBtnEnable.getValue()
                vmPositiveBtnEnableGetValue = ViewDataBinding.safeUnbox((vmPositiveBtnEnable != null) ? vmPositiveBtnEnable.getValue() : null);
            }
            if ((dirtyFlags & 0x3100L) != 0) {

                if (vm != null) {
                    // read vm.photoChecked
                    vmPhotoChecked = vm.getPhotoChecked();
                }
                updateLiveDataRegistration(8, vmPhotoChecked);

                // vm.photoChecked.getValue()
                vmPhotoCheckedGetValue = ViewDataBinding.safeUnbox((vmPhotoChecked != null) ?  vmPhotoChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3200L) != 0) {

                if (vm != null) {
                    // read vm.powerPointChecked
                    vmPowerPointChecked = vm.getPowerPointChecked();
                }
                updateLiveDataRegistration(9, vmPowerPointChecked);

                // vm.powerPointChecked.getValue()
                vmPowerPointCheckedGetValue = ViewDataBinding.safeUnbox((vmPowerPointChecked != null) ? vmPowerPointChecked.getValue() : null);
            }
            // The radio button's value is read the same way, even though its inverse listener can
            // only ever push true from a user tap.
            if ((dirtyFlags & 0x3400L) != 0) {

                if (vm != null) {
                    // read vm.anyChecked
                    vmAnyChecked = vm.getAnyChecked();
                }
                updateLiveDataRegistration(10, vmAnyChecked);

                // vm.anyChecked.getValue()
                vmAnyCheckedGetValue = ViewDataBinding.safeUnbox((vmAnyChecked != null) ?  vmAnyChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x3800L) != 0) {

                if (vm != null) {
                    // read vm.videoChecked
                    vmVideoChecked = vm.getVideoChecked();
                }
                updateLiveDataRegistration(11, vmVideoChecked);

                // vm.videoChecked.getValue()
                vmVideoCheckedGetValue = ViewDataBinding.safeUnbox((vmVideoChecked != null) ?  vmVideoChecked.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x2000L) != 0) {
            // Runs only on a full invalidate (bit 0x2000), not on setVm or a LiveData change,
            // because the callbacks and inverse listeners are fixed instances that need attaching
            // once. The negative button gets id 2 (cancel), the positive one id 1 (confirm).
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback72);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback71);
            // Passes a null plain listener together with the inverse listener, so the inverse
            // listener is what gets notified of checked changes and writes them back into the vm.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxDocuments, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxDocumentsandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxEmail, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxEmailandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxExcel, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxExcelandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxMicrosoftOffice, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxMicrosoftOfficeandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxMusic, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxMusicandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxPDF, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxPDFandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxPhoto, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxPhotoandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxPowerPoint, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxPowerPointandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxVideo, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxVideoandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxWord, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxWordandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.radioAny, (android.widget.CompoundButton.OnCheckedChangeListener)null, radioAnyandroidCheckedAttrChanged);
        }
        // With a null vm or a null value, the button is disabled, since safeUnbox gave false.
        if ((dirtyFlags & 0x3080L) != 0) {
            this.btnPositive.setEnabled(vmPositiveBtnEnableGetValue);
        }
        // The setChecked adapter skips the call when the view already has that state. This keeps
        // the cycle of inverse listener, LiveData, dirty bit and setChecked from repeating on the
        // value it just wrote.
        if ((dirtyFlags & 0x3008L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxDocuments, vmDocumentsCheckedGetValue);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxEmail, vmEmailCheckedGetValue);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxExcel, vmExcelCheckedGetValue);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxMicrosoftOffice, vmMicrosoftOfficeCheckedGetValue);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxMusic, vmMusicCheckedGetValue);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxPDF, vmPdfCheckedGetValue);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxPhoto, vmPhotoCheckedGetValue);
        }
        if ((dirtyFlags & 0x3200L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxPowerPoint, vmPowerPointCheckedGetValue);
        }
        if ((dirtyFlags & 0x3800L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxVideo, vmVideoCheckedGetValue);
        }
        // The word checkbox uses slot 0, so its mask is 0x3001 even though it is bound near the
        // end of this method.
        if ((dirtyFlags & 0x3001L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxWord, vmWordCheckedGetValue);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            // The radio button is driven the same way from bit 0x400, so the model can uncheck it
            // even though a user tap cannot.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioAny, vmAnyCheckedGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each callback in the constructor; any id other than 1 or
        // 2 falls through and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                // A click with no vm set is ignored; the local copy keeps the check and the call
                // on the same model.
                if (vm != null) {
                    vm.confirm();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                QsirchSelectTypeDialog.TypeVm vm = mVm;
                // Cancel is routed through the model, like confirm.
                if (vm != null) {
                    vm.cancel();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.wordChecked
        flag 1 (0x2L): vm.microsoftOfficeChecked
        flag 2 (0x4L): vm.musicChecked
        flag 3 (0x8L): vm.documentsChecked
        flag 4 (0x10L): vm.pdfChecked
        flag 5 (0x20L): vm.emailChecked
        flag 6 (0x40L): vm.excelChecked
        flag 7 (0x80L): vm.positiveBtnEnable
        flag 8 (0x100L): vm.photoChecked
        flag 9 (0x200L): vm.powerPointChecked
        flag 10 (0x400L): vm.anyChecked
        flag 11 (0x800L): vm.videoChecked
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): null
    flag mapping end*/
}
