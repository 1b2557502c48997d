/*
 * Binds a developer settings screen to a `DevelopSettingModel`. It wires a diagnostic-logging
 * switch row and a bottom button, which are included layouts with their own bindings, plus a
 * clickable extra-options view. `setVm` and `invalidateAll` only set bits in `mDirtyFlags` and
 * request a rebind. The later `executeBindings` pass snapshots and clears those bits, reads only
 * what they mark, pushes the values into the two child bindings and then runs the children's own
 * pending bindings. Resource text is applied only on the full-refresh bit 0x8, while the model's
 * handlers are reapplied on 0x4 or 0x8. Clicks on the extra-options view reach
 * `_internalCallbackOnClick`, which reads the model current at click time.
 */
package com.zendavel.qfile.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingDevelopeBindingImpl extends SettingDevelopeBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table is sized for the same 5 slots passed to `mapBindings`; it places the
        // two child layouts in slots 3 and 4, inside the view at slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_two_line_switch", "base_bottom_btn"},
            new int[] {3, 4},
            new int[] {R.layout.setting_base_two_line_switch,
                R.layout.base_bottom_btn});
        // No view is mapped to a slot by its id here.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public SettingDevelopeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // `mapBindings` fills a 5-element array, and the private constructor reads it by fixed
        // index: 0 root, 1 `LinearLayout`, 2 extra-options view, 3 switch child binding, 4 button
        // child binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingDevelopeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 2 is the count of observed local fields: id 0 is `bottomBtn` and id 1 is
        // `userInfoDiagnoseRecordSwitch`, matching the cases in `onFieldChange`.
        super(bindingComponent, root, 2
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[4]
            , (android.view.View) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[3]
            );
        // Registers `bottomBtn` as a child contained in this binding;
        // `userInfoDiagnoseRecordSwitch` is registered the same way below.
        setContainedBinding(this.bottomBtn);
        this.layoutExtraDeveloperOption.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.userInfoDiagnoseRecordSwitch);
        setRootTag(root);
        // listeners
        mCallback2 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Leaves only bit 0x8 set, so the first `executeBindings` pass runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x8 alone reaches both branches of
                // `executeBindings`, because the model test mask 0xc includes 0x8.
                mDirtyFlags = 0x8L;
        }
        // The children are invalidated as well, so a full refresh also redraws their own views.
        userInfoDiagnoseRecordSwitch.invalidateAll();
        bottomBtn.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's bits first, then each child; any pending child makes the whole
            // binding pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (userInfoDiagnoseRecordSwitch.hasPendingBindings()) {
            return true;
        }
        if (bottomBtn.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 is the only variable id this binding accepts; any other id returns false so the
        // caller knows the value was not taken.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment.DevelopSettingModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment.DevelopSettingModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 reruns only the handler branches (mask 0xc); the resource strings guarded by
            // 0x8 are not re-read.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        userInfoDiagnoseRecordSwitch.setLifecycleOwner(lifecycleOwner);
        bottomBtn.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true reports that this binding became dirty; an unknown `localFieldId` changes
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeBottomBtn((com.zendavel.qfile.databinding.BaseBottomBtnBinding) object, fieldId);
            case 1 :
                return onChangeUserInfoDiagnoseRecordSwitch((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomBtn(com.zendavel.qfile.databinding.BaseBottomBtnBinding BottomBtn, int fieldId) {
        // Only `fieldId` 0, a change to the whole child object, sets the bit; changes to
        // individual fields return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserInfoDiagnoseRecordSwitch(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding UserInfoDiagnoseRecordSwitch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under the lock, so a change that arrives during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rootResourcesGetStringAppName = null;
        java.lang.String rootResourcesGetStringQbuDetailLogger = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSendLogReportClickEvent = null;
        java.lang.String rootResourcesGetStringQbuSendDiagnosticData = null;
        android.content.res.Resources rootResources = null;
        com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment.DevelopSettingModel vm = mVm;
        com.zendavel.qfile.ui.databind.SwitchHandler vmRecordDiagnoseLogSwitch = null;
        java.lang.String rootResourcesGetStringQbuDiagnosticLogging = null;

        // Mask 0xc is the model bit 0x4 or the full bit 0x8. For example, `setVm` alone gives 0x4
        // & 0xc = 0x4, so the handlers are re-read but the strings are not. A null model leaves
        // both handlers null.
        if ((dirtyFlags & 0xcL) != 0) {



                if (vm != null) {
                    // read vm.recordDiagnoseLogSwitch
                    vmRecordDiagnoseLogSwitch = vm.getRecordDiagnoseLogSwitch();
                    // read vm.sendLogReportClickEvent
                    vmSendLogReportClickEvent = vm.getSendLogReportClickEvent();
                }
        }
        // Strings are loaded only on a full refresh, since nothing else marks them as changed.
        if ((dirtyFlags & 0x8L) != 0) {



                // read getRoot().getResources()
                rootResources = getRoot().getResources();
                // read (getRoot().getResources()).getString(R.string.qbu_send_diagnostic_data)
                rootResourcesGetStringQbuSendDiagnosticData = rootResources.getString(R.string.qbu_send_diagnostic_data);
                // read (getRoot().getResources()).getString(R.string.qbu_detail_logger)
                rootResourcesGetStringQbuDetailLogger = rootResources.getString(R.string.qbu_detail_logger);
                // read (getRoot().getResources()).getString(R.string.app_name)
                rootResourcesGetStringAppName = rootResources.getString(R.string.app_name);
                // read (getRoot().getResources()).getString(R.string.qbu_diagnostic_logging)
                rootResourcesGetStringQbuDiagnosticLogging = rootResources.getString(R.string.qbu_diagnostic_logging);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // These only set the child bindings' variables; the children apply them when
            // `executeBindingsOn` runs below.
            this.bottomBtn.setBtnClickHandler(vmSendLogReportClickEvent);
            this.userInfoDiagnoseRecordSwitch.setSwitchHandler(vmRecordDiagnoseLogSwitch);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.bottomBtn.setBtnText(rootResourcesGetStringQbuSendDiagnosticData);
            this.bottomBtn.setIsEnable(true);
            // The listener is attached once, on the full refresh; because it reads `mVm` at click
            // time, a later `setVm` needs no new listener.
            this.layoutExtraDeveloperOption.setOnClickListener(mCallback2);
            // the detail logger text is a format taking the app name
            this.userInfoDiagnoseRecordSwitch.setSubTitle(java.lang.String.format(rootResourcesGetStringQbuDetailLogger, rootResourcesGetStringAppName));
            this.userInfoDiagnoseRecordSwitch.setTitle(rootResourcesGetStringQbuDiagnosticLogging);
        }
        // The children run after receiving their new variables, so handler and text changes appear
        // in this same pass.
        executeBindingsOn(userInfoDiagnoseRecordSwitch);
        executeBindingsOn(bottomBtn);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment.DevelopSettingModel vm = mVm;
        // vm.getExtraDevelopOptionClickEvent
        com.zendavel.qfile.ui.databind.EventClickHandler vmExtraDevelopOptionClickEvent = null;
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm.getExtraDevelopOptionClickEvent()
        com.zendavel.qfile.ui.databind.EventClickHandler vmExtraDevelopOptionClickEvent1 = null;

        // If the model or its click event is null, the click does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vmExtraDevelopOptionClickEvent = vm.getExtraDevelopOptionClickEvent();

            vmExtraDevelopOptionClickEvent1 = (vmExtraDevelopOptionClickEvent);
            if (vmExtraDevelopOptionClickEvent1 != null) {
                vmExtraDevelopOptionClickEvent1.triggerClick();
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomBtn
        flag 1 (0x2L): userInfoDiagnoseRecordSwitch
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
