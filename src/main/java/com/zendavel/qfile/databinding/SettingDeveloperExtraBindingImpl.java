/*
 * Binds the extra developer options layout to a `ControlVm`. Each text row forwards single clicks
 * to one of the model's click handlers. A switch is two-way bound to a `MutableLiveData<Boolean>`,
 * and the switch row takes the switch handler's parent click handler. Dirty bits are 0x1 for the
 * LiveData value, 0x2 for the model and 0x4 for a full refresh. `executeBindings` walks the model
 * chain, moves LiveData observation to the current instance, sets the checked state on any bit,
 * reapplies click handlers on 0x2 or 0x4, and attaches the switch listeners only on 0x4. User
 * toggles go back through an inverse listener that writes into the LiveData, which marks bit 0x1
 * and rebinds.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingDeveloperExtraBindingImpl extends SettingDeveloperExtraBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // `entry_touch_guard` is found by its id and placed in slot 14, the last of the 15 slots;
        // it becomes `entryTouchGuard`.
        sViewsWithIds.put(R.id.entry_touch_guard, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final androidx.appcompat.widget.SwitchCompat mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private OnClickListenerImpl mParentClickHandlerListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView3androidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when the user toggles the switch. It copies `isChecked()` into the model's
        // LiveData, stopping silently if the model, the switch handler or the LiveData is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.loginPerfLoggingSwitch.isChecked().getValue()
            boolean callbackArg_0 = SettingDeveloperExtraBindingImpl.this.mboundView3.isChecked();
            // Reads the field once, so the null check and the use see the same model.
            com.zendavel.qfile.ui.main.menu.settings.develop.SettingExtraDeveloperOptionFragment.ControlVm viewModel = SettingDeveloperExtraBindingImpl.this.mViewModel;
            if (viewModel != null) {
                com.zendavel.qfile.ui.databind.SwitchHandler viewModelLoginPerfLoggingSwitch = viewModel.getLoginPerfLoggingSwitch();
                if (viewModelLoginPerfLoggingSwitch != null) {
                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoginPerfLoggingSwitchIsChecked = viewModelLoginPerfLoggingSwitch.isChecked();
                    if (viewModelLoginPerfLoggingSwitchIsChecked != null) {
                        // The write fires the observer registered at slot 0, which sets bit 0x1
                        // and rebinds. `CompoundButtonBindingAdapter.setChecked` then finds the
                        // state already equal and does not toggle again.
                        viewModelLoginPerfLoggingSwitchIsChecked.setValue(callbackArg_0);
                    }
                }
            }
        }
    };

    public SettingDeveloperExtraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: indices 0 to 13 from the layout plus 14 for the id-mapped touch guard.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SettingDeveloperExtraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: slot 0, the switch's checked LiveData.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.loginPerfLoggingSwitch.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.SwitchCompat) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass applies all handlers and attaches the switch listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside every mask used in `executeBindings` (0x7, 0x6, 0x4), so a full
                // refresh reruns everything.
                mDirtyFlags = 0x4L;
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
        // 333 is the only accepted variable id; other ids return false.
        if (333 == variableId) {
            setViewModel((com.zendavel.qfile.ui.main.menu.settings.develop.SettingExtraDeveloperOptionFragment.ControlVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zendavel.qfile.ui.main.menu.settings.develop.SettingExtraDeveloperOptionFragment.ControlVm ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 reruns the 0x7 and 0x6 branches but not the 0x4-only listener setup, which
            // stays attached.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(333);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 always holds the checked LiveData registered in `executeBindings`.
                return onChangeViewModelLoginPerfLoggingSwitchIsChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginPerfLoggingSwitchIsChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoginPerfLoggingSwitchIsChecked, int fieldId) {
        // Only `fieldId` 0, a change to the whole LiveData value, marks the binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving mid-pass sets bits for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.develop.SettingExtraDeveloperOptionFragment.ControlVm viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoginPerfLoggingSwitchIsChecked = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelThumbnailPerformanceTestEventClickHandler = null;
        com.zendavel.qfile.ui.databind.ClickHandler viewModelLoginPerfLoggingSwitchParentClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelDownloadSpeedTestClickHandler = null;
        boolean viewModelLoginPerfLoggingSwitchIsCheckedGetValue = false;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelDeleteExternalFilesAndCacheFolderClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelFileListVisualPerformanceTestEventClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelSendLogReporterEventClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelDeviceIconClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelUploadSpeedTestClickHandler = null;
        com.zendavel.qfile.ui.databind.SwitchHandler viewModelLoginPerfLoggingSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelFileListPerformanceTestEventClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelTestPreferenceClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelAutoTestClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler viewModelAiSemanticTestClickHandler = null;
        OnClickListenerImpl viewModelLoginPerfLoggingSwitchParentClickHandlerAndroidViewViewOnClickListenerViewModelLoginPerfLoggingSwitchParentClickHandler = null;

        // Any set bit enters. The inner 0x7 test repeats the same mask, while the 0x6 tests skip
        // the case where only the LiveData value changed.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loginPerfLoggingSwitch
                        viewModelLoginPerfLoggingSwitch = viewModel.getLoginPerfLoggingSwitch();
                    }


                    // Each link is null-guarded; a null model leaves every handler null and the
                    // switch reads as unchecked.
                    if (viewModelLoginPerfLoggingSwitch != null) {
                        // read viewModel.loginPerfLoggingSwitch.parentClickHandler
                        viewModelLoginPerfLoggingSwitchParentClickHandler = viewModelLoginPerfLoggingSwitch.getParentClickHandler();
                    }


                    if (viewModelLoginPerfLoggingSwitch != null) {
                        // read viewModel.loginPerfLoggingSwitch.isChecked()
                        viewModelLoginPerfLoggingSwitchIsChecked = viewModelLoginPerfLoggingSwitch.isChecked();
                    }
                    // Moves slot 0's observation to the current LiveData, or drops it when the
                    // value is null. After a model swap, the old LiveData then no longer marks
                    // this binding dirty.
                    updateLiveDataRegistration(0, viewModelLoginPerfLoggingSwitchIsChecked);


                    if (viewModelLoginPerfLoggingSwitchIsChecked != null) {
                        // read viewModel.loginPerfLoggingSwitch.isChecked().getValue()
                        viewModelLoginPerfLoggingSwitchIsCheckedGetValue = ViewDataBinding.safeUnbox(viewModelLoginPerfLoggingSwitchIsChecked.getValue());
                    }
            }
            // Example: when only the LiveData changes, the flags are 0x1, and 0x1 & 0x6 = 0, so
            // this branch and the handler reads are skipped.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (viewModelLoginPerfLoggingSwitchParentClickHandler != null) {
                        // read (viewModel.loginPerfLoggingSwitch.parentClickHandler)::onClick
                        viewModelLoginPerfLoggingSwitchParentClickHandlerAndroidViewViewOnClickListenerViewModelLoginPerfLoggingSwitchParentClickHandler = (((mParentClickHandlerListener == null) ? (mParentClickHandlerListener = new OnClickListenerImpl()) : mParentClickHandlerListener).setValue(viewModelLoginPerfLoggingSwitchParentClickHandler));
                    }
            }
            if ((dirtyFlags & 0x6L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thumbnailPerformanceTestEventClickHandler
                        viewModelThumbnailPerformanceTestEventClickHandler = viewModel.getThumbnailPerformanceTestEventClickHandler();
                        // read viewModel.downloadSpeedTestClickHandler
                        viewModelDownloadSpeedTestClickHandler = viewModel.getDownloadSpeedTestClickHandler();
                        // read viewModel.deleteExternalFilesAndCacheFolderClickHandler
                        viewModelDeleteExternalFilesAndCacheFolderClickHandler = viewModel.getDeleteExternalFilesAndCacheFolderClickHandler();
                        // read viewModel.fileListVisualPerformanceTestEventClickHandler
                        viewModelFileListVisualPerformanceTestEventClickHandler = viewModel.getFileListVisualPerformanceTestEventClickHandler();
                        // read viewModel.sendLogReporterEventClickHandler
                        viewModelSendLogReporterEventClickHandler = viewModel.getSendLogReporterEventClickHandler();
                        // read viewModel.deviceIconClickHandler
                        viewModelDeviceIconClickHandler = viewModel.getDeviceIconClickHandler();
                        // read viewModel.uploadSpeedTestClickHandler
                        viewModelUploadSpeedTestClickHandler = viewModel.getUploadSpeedTestClickHandler();
                        // read viewModel.fileListPerformanceTestEventClickHandler
                        viewModelFileListPerformanceTestEventClickHandler = viewModel.getFileListPerformanceTestEventClickHandler();
                        // read viewModel.testPreferenceClickHandler
                        viewModelTestPreferenceClickHandler = viewModel.getTestPreferenceClickHandler();
                        // read viewModel.autoTestClickHandler
                        viewModelAutoTestClickHandler = viewModel.getAutoTestClickHandler();
                        // read viewModel.aiSemanticTestClickHandler
                        viewModelAiSemanticTestClickHandler = viewModel.getAiSemanticTestClickHandler();
                    }
            }
        }
        // Handlers are reapplied only when the model changed or on a full refresh; the LiveData
        // bit alone leaves them in place.
        if ((dirtyFlags & 0x6L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.loginPerfLoggingSwitch, viewModelLoginPerfLoggingSwitchParentClickHandlerAndroidViewViewOnClickListenerViewModelLoginPerfLoggingSwitchParentClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView1, viewModelAutoTestClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView10, viewModelUploadSpeedTestClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView11, viewModelDownloadSpeedTestClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView12, viewModelDeleteExternalFilesAndCacheFolderClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView13, viewModelAiSemanticTestClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView4, viewModelDeviceIconClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView5, viewModelTestPreferenceClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView6, viewModelSendLogReporterEventClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView7, viewModelFileListPerformanceTestEventClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView8, viewModelFileListVisualPerformanceTestEventClickHandler);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.mboundView9, viewModelThumbnailPerformanceTestEventClickHandler);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any bit, so a model swap or a LiveData change both update the switch.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, viewModelLoginPerfLoggingSwitchIsCheckedGetValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached once, on the full refresh: no plain change listener, only the inverse
            // listener that writes toggles back to the model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView3, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView3androidCheckedAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * Returns null when given null so the caller installs no listener; otherwise it returns
         * this same instance, updated to call the new handler.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls whichever handler the most recent `setValue` stored.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginPerfLoggingSwitch.isChecked()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
