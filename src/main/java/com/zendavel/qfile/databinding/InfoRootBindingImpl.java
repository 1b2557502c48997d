/*
 * Binds an information screen to an InfoRootModel held in mVm. The screen is a scroll view holding
 * a vertical list of ten included rows: one two-line row and nine one-line rows. Each row gets a
 * fixed title from string resources, the two-line row also shows the model's appVersion LiveData
 * as its subtitle, and each row's click is forwarded to an EventClickHandler read from the model.
 * Changes arrive through setVm, the LiveData observer and the included row bindings; each one sets
 * a bit in mDirtyFlags under the object lock and asks for a rebind. executeBindings later takes
 * and clears those bits, reapplies only the sections whose bits are set, and then runs each row's
 * own pending bindings.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;

/**
 * Fills and updates the row binding fields and mVm that it inherits from InfoRootBinding; none of
 * them is declared in this class.
 */
public class InfoRootBindingImpl extends InfoRootBinding  {

    /**
     * Describes the included layouts over twelve binding slots in total, which matches the count
     * of 12 passed to mapBindings in the public constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        // The included rows sit inside the view at slot 1, the LinearLayout, and their bindings
        // land in slots 2 to 11; slot 2 is the only base_2line_item, and slots 3 to 11 are
        // base_1line_item. The three arrays pair up by position, so they must keep the same length
        // and order.
        sIncludes.setIncludes(1, 
            new String[] {"base_2line_item", "base_1line_item", "base_1line_item", "base_1line_item", "base_1line_item", "base_1line_item", "base_1line_item", "base_1line_item", "base_1line_item", "base_1line_item"},
            new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11},
            new int[] {com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item, com.zendavel.qfile.R.layout.base_1line_item});
        // No view outside the included rows is looked up by id, so mapBindings gets no id table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Slot 1, the LinearLayout that holds all ten included rows.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    private InfoRootBindingImpl.OnClickListenerImpl7 aboutQnapClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl8 appQuickStartClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl5 appUpdateClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl1 disclaimerClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl3 endUserAgreementClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl licenseClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl6 privacyPolicyClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl4 requirementClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl2 softwareTutorialClickListener;
    private InfoRootBindingImpl.OnClickListenerImpl9 versionClickListener;
    /**
     * Holds the bits of the parts that need a rebind; the mapping is listed at the end of the
     * class. It starts with every bit set, but the constructor's invalidateAll replaces that with
     * 0x1000 before any pass runs. It is read and written only inside synchronized(this), because
     * change callbacks and executeBindings touch it at different times.
     */
    private long mDirtyFlags = -1L;

    /**
     * Maps the inflated view tree into an array of 12 entries, holding both views and included
     * bindings, and passes it to the private constructor.
     */
    public InfoRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private InfoRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of local field slots this binding can observe, 0 to 10, which matches
        // the cases in onFieldChange. Slot 2 is cast to the two-line binding type and every other
        // row slot to the one-line type; a mismatch with the include table above would fail here
        // with a ClassCastException.
        super(bindingComponent, root, 11
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[11]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.Base1lineItemBinding) bindings[8]
            );
        // Registers each row as a child of this binding, so a rebind the row requests is routed
        // through this binding.
        setContainedBinding(this.aboutQnap);
        setContainedBinding(this.appQuickStart);
        setContainedBinding(this.appUpdate);
        setContainedBinding(this.disclaimer);
        setContainedBinding(this.endUserLicenseAgreement);
        setContainedBinding(this.infoVersion);
        setContainedBinding(this.license);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag that marked this view for lookup during mapBindings.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.privacyPolicy);
        setContainedBinding(this.requirement);
        setContainedBinding(this.softwareTutorial);
        // Tags the root view with this binding so the binding can be found from the view later.
        setRootTag(root);
        // Marks everything dirty, so the first pass sets the titles, the listeners and the
        // subtitle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every mask tested in executeBindings contains 0x1000,
                // so this one bit makes each section run and any other pending bits add nothing.
                mDirtyFlags = 0x1000L;
        }
        // The rows are invalidated too, so each one reapplies its own bindings when
        // executeBindingsOn reaches it.
        infoVersion.invalidateAll();
        appUpdate.invalidateAll();
        appQuickStart.invalidateAll();
        requirement.invalidateAll();
        disclaimer.invalidateAll();
        license.invalidateAll();
        softwareTutorial.invalidateAll();
        endUserLicenseAgreement.invalidateAll();
        privacyPolicy.invalidateAll();
        aboutQnap.invalidateAll();
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own bits are checked first under the lock. The rows are asked only
            // when nothing is pending here, and the first row with pending work ends the search.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (infoVersion.hasPendingBindings()) {
            return true;
        }
        if (appUpdate.hasPendingBindings()) {
            return true;
        }
        if (appQuickStart.hasPendingBindings()) {
            return true;
        }
        if (requirement.hasPendingBindings()) {
            return true;
        }
        if (disclaimer.hasPendingBindings()) {
            return true;
        }
        if (license.hasPendingBindings()) {
            return true;
        }
        if (softwareTutorial.hasPendingBindings()) {
            return true;
        }
        if (endUserLicenseAgreement.hasPendingBindings()) {
            return true;
        }
        if (privacyPolicy.hasPendingBindings()) {
            return true;
        }
        if (aboutQnap.hasPendingBindings()) {
            return true;
        }
        // Reached only when neither this binding nor any of the ten rows has work pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 206 is the only variable id this binding accepts, and it is routed to setVm. Any other
        // id returns false and the value is ignored.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.information2.InfoRootFragment.InfoRootModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.information2.InfoRootFragment.InfoRootModel Vm) {
        // Only the dirty bit is written under the lock; the model reference itself is not.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x800 makes the next pass reread every click handler and the appVersion LiveData
            // from the new model. The titles are left alone because 0x1000 is not set.
            mDirtyFlags |= 0x800L;
        }
        // Tells observers of this binding that variable 206 changed, then schedules a pass.
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to each row, so all bindings in this tree share one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        infoVersion.setLifecycleOwner(lifecycleOwner);
        appUpdate.setLifecycleOwner(lifecycleOwner);
        appQuickStart.setLifecycleOwner(lifecycleOwner);
        requirement.setLifecycleOwner(lifecycleOwner);
        disclaimer.setLifecycleOwner(lifecycleOwner);
        license.setLifecycleOwner(lifecycleOwner);
        softwareTutorial.setLifecycleOwner(lifecycleOwner);
        endUserLicenseAgreement.setLifecycleOwner(lifecycleOwner);
        privacyPolicy.setLifecycleOwner(lifecycleOwner);
        aboutQnap.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot an observed object was registered under. Slot 3 is the
        // appVersion LiveData, registered in executeBindings, and the other slots are the included
        // rows. Returning true reports that the change matters and a rebind should follow; an
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInfoVersion((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 1 :
                return onChangeAppQuickStart((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 2 :
                return onChangeSoftwareTutorial((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 3 :
                return onChangeVmAppVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeAboutQnap((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 5 :
                return onChangeAppUpdate((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 6 :
                return onChangePrivacyPolicy((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 7 :
                return onChangeRequirement((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 8 :
                return onChangeLicense((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 9 :
                return onChangeEndUserLicenseAgreement((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
            case 10 :
                return onChangeDisclaimer((com.zendavel.qfile.databinding.Base1lineItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which data binding uses for a change of the whole observed object, sets this
     * row's bit 0x1; other property ids return false. No mask in executeBindings tests this bit.
     * It only makes the flags non-zero, and the row's own values are refreshed by
     * executeBindingsOn.
     */
    private boolean onChangeInfoVersion(Base2lineItemBinding InfoVersion, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern as onChangeInfoVersion, setting bit 0x2.
     */
    private boolean onChangeAppQuickStart(Base1lineItemBinding AppQuickStart, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern, setting bit 0x4.
     */
    private boolean onChangeSoftwareTutorial(Base1lineItemBinding SoftwareTutorial, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Called when the observed appVersion LiveData emits. Bit 0x8 is part of mask 0x1808, so the
     * next pass rereads the value and updates only the subtitle.
     */
    private boolean onChangeVmAppVersion(androidx.lifecycle.MutableLiveData<java.lang.String> VmAppVersion, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x10.
     */
    private boolean onChangeAboutQnap(Base1lineItemBinding AboutQnap, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x20.
     */
    private boolean onChangeAppUpdate(Base1lineItemBinding AppUpdate, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x40.
     */
    private boolean onChangePrivacyPolicy(Base1lineItemBinding PrivacyPolicy, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x80.
     */
    private boolean onChangeRequirement(Base1lineItemBinding Requirement, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x100.
     */
    private boolean onChangeLicense(Base1lineItemBinding License, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x200.
     */
    private boolean onChangeEndUserLicenseAgreement(Base1lineItemBinding EndUserLicenseAgreement, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same row pattern, setting bit 0x400.
     */
    private boolean onChangeDisclaimer(Base1lineItemBinding Disclaimer, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the bits in one locked step. A change that lands during this pass
        // then sets fresh bits and is handled by a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String appVersionGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmAppVersion = null;
        // Reads the model once, so the whole pass works with one value even if setVm runs
        // meanwhile.
        com.zendavel.qfile.ui.information2.InfoRootFragment.InfoRootModel vm = mVm;
        com.zendavel.qfile.ui.databind.EventClickHandler requirementClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler appQuickStartClickEvent = null;
        InfoRootBindingImpl.OnClickListenerImpl4 vmRequirementClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        InfoRootBindingImpl.OnClickListenerImpl8 vmAppQuickStartClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        com.zendavel.qfile.ui.databind.EventClickHandler licenseClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler aboutQnapClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler softwareTutorialClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler endUserAgreementClickEntent = null;
        InfoRootBindingImpl.OnClickListenerImpl vmLicenseClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        InfoRootBindingImpl.OnClickListenerImpl7 vmAboutQnapClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        InfoRootBindingImpl.OnClickListenerImpl2 vmSoftwareTutorialClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        com.zendavel.qfile.ui.databind.EventClickHandler appUpdateClickEvent = null;
        InfoRootBindingImpl.OnClickListenerImpl9 vmVersionClickEventAndroidViewViewOnClickListener = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmVersionClickEvent = null;
        InfoRootBindingImpl.OnClickListenerImpl3 vmEndUserAgreementClickEntentAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        InfoRootBindingImpl.OnClickListenerImpl5 vmAppUpdateClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        InfoRootBindingImpl.OnClickListenerImpl1 vmDisclaimerClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;
        com.zendavel.qfile.ui.databind.EventClickHandler disclaimerClickEvent = null;
        com.zendavel.qfile.ui.databind.EventClickHandler privacyPolicyClickEvent = null;
        InfoRootBindingImpl.OnClickListenerImpl6 vmPrivacyPolicyClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = null;

        // Example: after setVm the flags are 0x800, so this block and the 0x1800 block below both
        // run, but the title block does not. After only a LiveData emit the flags are 0x8, so only
        // the appVersion part of this block and the subtitle update run, and the listeners are
        // left as they are.
        if ((dirtyFlags & 0x1808L) != 0) {
            if ((dirtyFlags & 0x1800L) != 0) {

                // With a null model every handler stays null, so each row later receives a null
                // listener.
                if (vm != null) {
                    // read vm.requirementClickEvent
                    requirementClickEvent = vm.getRequirementClickEvent();
                    // read vm.appQuickStartClickEvent
                    appQuickStartClickEvent = vm.getAppQuickStartClickEvent();
                    // read vm.licenseClickEvent
                    licenseClickEvent = vm.getLicenseClickEvent();
                    // read vm.versionClickEvent
                    vmVersionClickEvent = vm.getVersionClickEvent();
                    // read vm.endUserAgreementClickEntent
                    endUserAgreementClickEntent = vm.getEndUserAgreementClickEntent();
                    // read vm.aboutQnapClickEvent
                    aboutQnapClickEvent = vm.getAboutQnapClickEvent();
                    // read vm.softwareTutorialClickEvent
                    softwareTutorialClickEvent = vm.getSoftwareTutorialClickEvent();
                    // read vm.appUpdateClickEvent
                    appUpdateClickEvent = vm.getAppUpdateClickEvent();
                    // read vm.disclaimerClickEvent
                    disclaimerClickEvent = vm.getDisclaimerClickEvent();
                    // read vm.privacyPolicyClickEvent
                    privacyPolicyClickEvent = vm.getPrivacyPolicyClickEvent();
                }


                // Reuses the cached wrapper or creates it once, then swaps in the current handler.
                // setValue returns the wrapper itself because the handler is non-null here. With a
                // null handler this branch is skipped and the local stays null.
                if (requirementClickEvent != null) {
                    // read (vm.requirementClickEvent)::onClick
                    vmRequirementClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (requirementClickListener == null) ? (requirementClickListener = new OnClickListenerImpl4()) : requirementClickListener;
                    vmRequirementClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmRequirementClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(requirementClickEvent);
                }
                if (appQuickStartClickEvent != null) {
                    // read (vm.appQuickStartClickEvent)::onClick
                    vmAppQuickStartClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (appQuickStartClickListener == null) ? (appQuickStartClickListener = new OnClickListenerImpl8()) : appQuickStartClickListener;
                    vmAppQuickStartClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmAppQuickStartClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(appQuickStartClickEvent);
                }
                if (licenseClickEvent != null) {
                    // read (vm.licenseClickEvent)::onClick
                    vmLicenseClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (licenseClickListener == null) ? (licenseClickListener = new OnClickListenerImpl()) : licenseClickListener;
                    vmLicenseClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmLicenseClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(licenseClickEvent);
                }
                // This wrapper is later attached directly with View.setOnClickListener, unlike the
                // nine rows handed to CustomBindingsKt.
                if (vmVersionClickEvent != null) {
                    // read (vm.versionClickEvent)::onClick
                    vmVersionClickEventAndroidViewViewOnClickListener = (versionClickListener == null) ? (versionClickListener = new OnClickListenerImpl9()) : versionClickListener;
                    vmVersionClickEventAndroidViewViewOnClickListener = vmVersionClickEventAndroidViewViewOnClickListener.setValue(vmVersionClickEvent);
                }
                if (endUserAgreementClickEntent != null) {
                    // read (vm.endUserAgreementClickEntent)::onClick
                    vmEndUserAgreementClickEntentAndroidDatabindingAdaptersOnPaswordToggleClickListener = (endUserAgreementClickListener == null) ? (endUserAgreementClickListener = new OnClickListenerImpl3()) : endUserAgreementClickListener;
                    vmEndUserAgreementClickEntentAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmEndUserAgreementClickEntentAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(endUserAgreementClickEntent);
                }
                if (aboutQnapClickEvent != null) {
                    // read (vm.aboutQnapClickEvent)::onClick
                    vmAboutQnapClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (aboutQnapClickListener == null) ? (aboutQnapClickListener = new OnClickListenerImpl7()) : aboutQnapClickListener;
                    vmAboutQnapClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmAboutQnapClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(aboutQnapClickEvent);
                }
                if (softwareTutorialClickEvent != null) {
                    // read (vm.softwareTutorialClickEvent)::onClick
                    vmSoftwareTutorialClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (softwareTutorialClickListener == null) ? (softwareTutorialClickListener = new OnClickListenerImpl2()) : softwareTutorialClickListener;
                    vmSoftwareTutorialClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmSoftwareTutorialClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(softwareTutorialClickEvent);
                }
                if (appUpdateClickEvent != null) {
                    // read (vm.appUpdateClickEvent)::onClick
                    vmAppUpdateClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (appUpdateClickListener == null) ? (appUpdateClickListener = new OnClickListenerImpl5()) : appUpdateClickListener;
                    vmAppUpdateClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmAppUpdateClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(appUpdateClickEvent);
                }
                if (disclaimerClickEvent != null) {
                    // read (vm.disclaimerClickEvent)::onClick
                    vmDisclaimerClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (disclaimerClickListener == null) ? (disclaimerClickListener = new OnClickListenerImpl1()) : disclaimerClickListener;
                    vmDisclaimerClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmDisclaimerClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(disclaimerClickEvent);
                }
                if (privacyPolicyClickEvent != null) {
                    // read (vm.privacyPolicyClickEvent)::onClick
                    vmPrivacyPolicyClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = (privacyPolicyClickListener == null) ? (privacyPolicyClickListener = new OnClickListenerImpl6()) : privacyPolicyClickListener;
                    vmPrivacyPolicyClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener = vmPrivacyPolicyClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener.setValue(privacyPolicyClickEvent);
                }
            }

                // Runs under mask 0x1808, so it also runs on a LiveData change alone and not only
                // on a new model.
                if (vm != null) {
                    // read vm.appVersion
                    vmAppVersion = vm.getAppVersion();
                }
                // Observes the LiveData under local slot 3 so that its emits reach
                // onChangeVmAppVersion. When the model changes, the observation moves to the new
                // LiveData; a null LiveData leaves slot 3 unobserved.
                updateLiveDataRegistration(3, vmAppVersion);

                // A null LiveData or a null current value leaves the subtitle text null.
                if (vmAppVersion != null) {
                    // read vm.appVersion.getValue()
                    appVersionGetValue = vmAppVersion.getValue();
                }
        }
        // Reached only when the model changed or everything was invalidated. Each row then gets
        // either the wrapper built above or null.
        if ((dirtyFlags & 0x1800L) != 0) {
            CustomBindingsKt.setOnPaswordToggleClickListener(this.aboutQnap.getRoot(), vmAboutQnapClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.appQuickStart.getRoot(), vmAppQuickStartClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.appUpdate.getRoot(), vmAppUpdateClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.disclaimer.getRoot(), vmDisclaimerClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.endUserLicenseAgreement.getRoot(), vmEndUserAgreementClickEntentAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            // The two-line row uses the platform setter, so a null here removes any earlier click
            // listener.
            this.infoVersion.getRoot().setOnClickListener(vmVersionClickEventAndroidViewViewOnClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.license.getRoot(), vmLicenseClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.privacyPolicy.getRoot(), vmPrivacyPolicyClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.requirement.getRoot(), vmRequirementClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
            CustomBindingsKt.setOnPaswordToggleClickListener(this.softwareTutorial.getRoot(), vmSoftwareTutorialClickEventAndroidDatabindingAdaptersOnPaswordToggleClickListener);
        }
        // The titles come from fixed string resources, so they are set only on a full invalidate.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.aboutQnap.setTitle(getRoot().getResources().getString(R.string.qbu_about_qnap));
            this.appQuickStart.setTitle(getRoot().getResources().getString(R.string.qbu_introduction));
            this.appUpdate.setTitle(getRoot().getResources().getString(R.string.qbu_software_version_check_and_update_log));
            this.disclaimer.setTitle(getRoot().getResources().getString(R.string.qbu_disclaimer));
            this.endUserLicenseAgreement.setTitle(getRoot().getResources().getString(R.string.qbu_end_user_license_agreement));
            this.infoVersion.setTitle(getRoot().getResources().getString(R.string.str_version));
            this.license.setTitle(getRoot().getResources().getString(R.string.qbu_about_license_page));
            this.privacyPolicy.setTitle(getRoot().getResources().getString(R.string.qbu_privacy_policy));
            this.requirement.setTitle(getRoot().getResources().getString(R.string.qbu_requirement));
            this.softwareTutorial.setTitle(getRoot().getResources().getString(R.string.qbu_tutorials));
        }
        // Uses the same mask as the read block above, so appVersionGetValue is current whenever
        // the subtitle is written.
        if ((dirtyFlags & 0x1808L) != 0) {

            this.infoVersion.setSubTitle(appVersionGetValue);
        }
        // Runs each row's pending bindings now, so the titles, subtitle and listeners set above
        // take effect in this same pass.
        executeBindingsOn(infoVersion);
        executeBindingsOn(appUpdate);
        executeBindingsOn(appQuickStart);
        executeBindingsOn(requirement);
        executeBindingsOn(disclaimer);
        executeBindingsOn(license);
        executeBindingsOn(softwareTutorial);
        executeBindingsOn(endUserLicenseAgreement);
        executeBindingsOn(privacyPolicy);
        executeBindingsOn(aboutQnap);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        /**
         * Forwards clicks on the version row to the model's handler. The same forwarding shape
         * repeats in every wrapper below.
         */
        private EventClickHandler value;
        /**
         * Stores the handler and returns this wrapper, or null when the handler is null, so a
         * caller that attaches the result never attaches a wrapper around a null handler.
         */
        public OnClickListenerImpl9 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on value being non-null. That holds here because executeBindings only
            // attaches a wrapper returned by setValue with a non-null handler.
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in appQuickStartClickListener.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl8 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in aboutQnapClickListener.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl7 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in privacyPolicyClickListener.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl6 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in appUpdateClickListener.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl5 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in requirementClickListener.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl4 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in endUserAgreementClickListener.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl3 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in softwareTutorialClickListener.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl2 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in disclaimerClickListener.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl1 setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /**
     * Wrapper cached in licenseClickListener.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private EventClickHandler value;
        public OnClickListenerImpl setValue(EventClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): infoVersion
        flag 1 (0x2L): appQuickStart
        flag 2 (0x4L): softwareTutorial
        flag 3 (0x8L): vmAppVersion
        flag 4 (0x10L): aboutQnap
        flag 5 (0x20L): appUpdate
        flag 6 (0x40L): privacyPolicy
        flag 7 (0x80L): requirement
        flag 8 (0x100L): license
        flag 9 (0x200L): endUserLicenseAgreement
        flag 10 (0x400L): disclaimer
        flag 11 (0x800L): vm
        flag 12 (0x1000L): invalidateAll
    flag mapping end*/
}
