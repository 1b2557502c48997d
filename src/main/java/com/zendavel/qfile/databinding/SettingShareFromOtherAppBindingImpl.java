/*
 * Binds the share-from-other-apps settings screen to its view-model and to a reset click handler.
 * It also drives four included layouts: three setting rows, and a start screen that is shown when
 * nothing is set up. Setters and LiveData callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the object lock and refreshes
 * only the views whose inputs changed. When the matching bits are set, it re-registers the
 * view-model's LiveData fields under local field ids 1, 2, 6 and 7, so their later changes come
 * back through onFieldChange. The included bindings are invalidated, given the lifecycle owner,
 * polled for pending work and executed along with this one.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingShareFromOtherAppBindingImpl extends SettingShareFromOtherAppBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten binding slots are used. Slot 0, the root, contains the start-screen include in slot
        // 7. Slot 2, the inner LinearLayout, contains three setting_base_item includes in slots 4,
        // 5 and 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"setting_share_from_other_app_start"},
            new int[] {7},
            new int[] {R.layout.setting_share_from_other_app_start});
        sIncludes.setIncludes(2, 
            new String[] {"setting_base_item", "setting_base_item", "setting_base_item"},
            new int[] {4, 5, 6},
            new int[] {R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item});
        // These views are found by id rather than by tag: tv_nas_name fills slot 8 and
        // tv_rule_title fills slot 9. Slot 3 is left to a tagged text view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_nas_name, 8);
        sViewsWithIds.put(R.id.tv_rule_title, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ScrollView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // listeners
    private OnClickListenerImpl mResetClickHandlerOnClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the inflated tree and fills a 10-slot array using the include and id
     * tables above. The private constructor then casts each slot to its view or binding type.
     */
    public SettingShareFromOtherAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SettingShareFromOtherAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the count of local field ids, matching cases 0 to 7 in onFieldChange. The slots
        // handed up are the start-screen include (7), the three row includes (4, 5, 6) and the
        // text views in slots 3, 8 and 9.
        super(bindingComponent, root, 8
            , (com.zendavel.qfile.databinding.SettingShareFromOtherAppStartBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tags that marked these views for mapping leaves them with no leftover tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ScrollView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Each included binding is linked to this one as its container.
        setContainedBinding(this.notSetting);
        setContainedBinding(this.shareUploadRule);
        this.tvRemoveShareSetting.setTag(null);
        setContainedBinding(this.uploadDestintation);
        setContainedBinding(this.uploadNasSetting);
        // Storing this binding on the root view lets it be looked up from that view later.
        setRootTag(root);
        // Forces the first full pass; this replaces the all-ones starting value of mDirtyFlags
        // with 0x400.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 marks a full rebind. It falls inside every mask tested in executeBindings,
                // so every view is refreshed, including the fixed titles and dividers that are set
                // only under this bit.
                mDirtyFlags = 0x400L;
        }
        // Included bindings keep their own dirty state, so each of them is invalidated too.
        uploadNasSetting.invalidateAll();
        uploadDestintation.invalidateAll();
        shareUploadRule.invalidateAll();
        notSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true as soon as this binding or any included one has unapplied changes. The
            // lock guards the read against setters running at the same time.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (uploadNasSetting.hasPendingBindings()) {
            return true;
        }
        if (uploadDestintation.hasPendingBindings()) {
            return true;
        }
        if (shareUploadRule.hasPendingBindings()) {
            return true;
        }
        if (notSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 206 selects the view-model and 119 selects the reset handler. Any other id
        // changes nothing and returns false, so the caller knows it was not handled. A value of
        // the wrong type fails the cast with ClassCastException.
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.setting2.share.SettingShareFromOtherFragment.ShareFromOtherSettingVm) variable);
        }
        else if (119 == variableId) {
            setResetClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.setting2.share.SettingShareFromOtherFragment.ShareFromOtherSettingVm Vm) {
        // Bit 0x100 lies in every view-model mask (0x5c6, 0x500, 0x502, 0x504, 0x540, 0x580). The
        // next pass therefore rereads all view-model events and LiveData fields.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    @Override
    public void setResetClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ResetClickHandler) {
        // Bit 0x200 only reaches the 0x600 blocks, so a new handler rewraps the listener for
        // tvRemoveShareSetting and touches nothing else.
        this.mResetClickHandler = ResetClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData values reach a binding only while a lifecycle owner is set, so the owner is
        // passed on to every included binding as well.
        super.setLifecycleOwner(lifecycleOwner);
        uploadNasSetting.setLifecycleOwner(lifecycleOwner);
        uploadDestintation.setLifecycleOwner(lifecycleOwner);
        shareUploadRule.setLifecycleOwner(lifecycleOwner);
        notSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each local field id to the bit for its source: 0 shareUploadRule 0x1, 1 hasSetting
        // 0x2, 2 server nick name 0x4, 3 uploadNasSetting 0x8, 4 notSetting 0x10, 5
        // uploadDestintation 0x20, 6 destination folder 0x40, 7 upload rule resource 0x80. Unknown
        // ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeShareUploadRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeVmHasSetting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmShareUploadServerNickName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeUploadNasSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangeNotSetting((com.zendavel.qfile.databinding.SettingShareFromOtherAppStartBinding) object, fieldId);
            case 5 :
                return onChangeUploadDestintation((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 6 :
                return onChangeVmDestinationFolderString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmUploadRuleStringRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareUploadRule(com.zendavel.qfile.databinding.SettingBaseItemBinding ShareUploadRule, int fieldId) {
        // Only property id 0 counts as a change. Any other property id is ignored and reports no
        // change; the same rule holds in each handler below.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasSetting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmHasSetting, int fieldId) {
        // Example: hasSetting posts a new value, so this sets 0x2. The next pass then runs only
        // the 0x502 blocks, redoing the two visibilities without touching subtitles or handlers.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShareUploadServerNickName(androidx.lifecycle.MutableLiveData<java.lang.String> VmShareUploadServerNickName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUploadNasSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding UploadNasSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNotSetting(com.zendavel.qfile.databinding.SettingShareFromOtherAppStartBinding NotSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUploadDestintation(com.zendavel.qfile.databinding.SettingBaseItemBinding UploadDestintation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDestinationFolderString(androidx.lifecycle.MutableLiveData<java.lang.String> VmDestinationFolderString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUploadRuleStringRes(androidx.lifecycle.LiveData<java.lang.Integer> VmUploadRuleStringRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the pending bits in one locked step means a change that arrives
        // during this pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals start as null, 0 or false, and with a null vm those defaults are what gets
        // applied. The scroll view is hidden, the start screen is shown, and the subtitles and
        // event handlers are set to null.
        java.lang.String vmDestinationFolderString = null;
        com.zendavel.qfile.ui.setting2.share.SettingShareFromOtherFragment.ShareFromOtherSettingVm vm = mVm;
        com.zendavel.qfile.ui.databind.EventClickHandler vmRuleSelect = null;
        java.lang.String stringSaveSettingInfoVmGetStringSaveContextVmUploadRuleStringRes = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmHasSetting = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmShareUploadServerNickName = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmDestinationFolderStringAndroidStringStr0 = null;
        int vmHasSettingBooleanVISIBLEVmHasSettingBooleanGONE = 0;
        com.zendavel.qfile.ui.databind.ClickHandler resetClickHandler = mResetClickHandler;
        int vmHasSettingBooleanVISIBLEVmHasSettingBooleanGONE1 = 0;
        java.lang.String vmShareUploadServerNickName1 = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmGoToSetting = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmSelectPath = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmUploadRuleStringRes = null;
        boolean vmHasSettingBoolean = false;
        OnClickListenerImpl resetClickHandlerOnClickAndroidViewViewOnClickListener = null;
        int vmUploadRuleStringResJavaLangInteger = 0;

        // 0x5c6 combines the full-rebind, vm and four vm LiveData bits, so a change to the reset
        // handler alone skips all view-model reads.
        if ((dirtyFlags & 0x5c6L) != 0) {



            // The event handlers are plain getters, reread only when vm itself changes or on a
            // full rebind.
            if ((dirtyFlags & 0x500L) != 0) {
                if (vm != null) {
                    // read vm::selectDestinationFolderEvent
                    vmSelectPath = vm.getSelectDestinationFolderEvent();
                    // read vm::uploadRuleSelectEvent
                    vmRuleSelect = vm.getUploadRuleSelectEvent();
                    // read vm::startSettingEvent
                    vmGoToSetting = vm.getStartSettingEvent();
                }
            }
            if ((dirtyFlags & 0x502L) != 0) {
                if (vm != null) {
                    // read vm::hasSetting
                    vmHasSetting = vm.getHasSetting();
                }
                // Registering under field id 1 subscribes to this LiveData, so later values come
                // back through onFieldChange case 1. Passing null drops any earlier subscription.
                updateLiveDataRegistration(1, vmHasSetting);


                // safeUnbox turns a LiveData with no value yet into false, which selects the
                // not-set-up layout.
                if (vmHasSetting != null) {
                    // read vm.hasSetting.getValue()
                    vmHasSettingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmHasSetting.getValue());
                }
            if((dirtyFlags & 0x502L) != 0) {
                // The bits above 0x400 record which branch this pass took; they exist only in the
                // local copy.
                if(vmHasSettingBoolean) {
                        dirtyFlags |= 0x1000L;
                                            dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                                            dirtyFlags |= 0x2000L;
                }
            }


                // read vm.hasSetting.getValue() ? View.VISIBLE : View.GONE
                vmHasSettingBooleanVISIBLEVmHasSettingBooleanGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(vmHasSettingBoolean)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.hasSetting.getValue() ? View.GONE : View.VISIBLE
                vmHasSettingBooleanVISIBLEVmHasSettingBooleanGONE1 = ((androidx.databinding.ViewDataBinding.safeUnbox(vmHasSettingBoolean)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x504L) != 0) {


                if (vm != null) {
                    // read vm::shareUploadServerNickName
                    vmShareUploadServerNickName = vm.getShareUploadServerNickName();
                }
                // The same subscription pattern is used under field id 2. A missing vm, LiveData
                // or value leaves the nick name null, and that null is later set as the subtitle.
                updateLiveDataRegistration(2, vmShareUploadServerNickName);


                if (vmShareUploadServerNickName != null) {
                    // read vm.shareUploadServerNickName.getValue()
                    vmShareUploadServerNickName1 = vmShareUploadServerNickName.getValue();
                }
            }
            if ((dirtyFlags & 0x540L) != 0) {


                if (vm != null) {
                    // read vm::destinationFolderString
                    vmDestinationFolderStringAndroidStringStr0 = vm.getDestinationFolderString();
                }
                // The destination folder LiveData is tracked under field id 6.
                updateLiveDataRegistration(6, vmDestinationFolderStringAndroidStringStr0);


                // The folder text stays null when the LiveData or its value is missing.
                if (vmDestinationFolderStringAndroidStringStr0 != null) {
                    // read vm.destinationFolderString.getValue()
                    vmDestinationFolderString = vmDestinationFolderStringAndroidStringStr0.getValue();
                }
            }
            if ((dirtyFlags & 0x580L) != 0) {


                if (vm != null) {
                    // read vm::uploadRuleStringRes
                    vmUploadRuleStringRes = vm.getUploadRuleStringRes();
                }
                // The upload rule resource LiveData is tracked under field id 7.
                updateLiveDataRegistration(7, vmUploadRuleStringRes);


                // read vm.uploadRuleStringRes.getValue()
                vmUploadRuleStringResJavaLangInteger = androidx.databinding.ViewDataBinding.safeUnbox(vmUploadRuleStringRes != null ? vmUploadRuleStringRes.getValue() : null);
                // Example: if the LiveData holds no value, safeUnbox gives 0 and getStringSave is
                // called with 0. If vm is null, the subtitle stays null.
                if (vm != null) {
                    // read vm.getStringSave(context, vm.uploadRuleStringRes.getValue())
                    stringSaveSettingInfoVmGetStringSaveContextVmUploadRuleStringRes = vm.getStringSave(getRoot().getContext(), vmUploadRuleStringResJavaLangInteger);
                }
            }
        }
        // One OnClickListenerImpl is created lazily and reused across passes. A null handler skips
        // this step, so the listener stays null.
        if ((dirtyFlags & 0x600L) != 0) {



                // setValue swaps in the current handler and returns the same wrapper.
                if (resetClickHandler != null) {
                    // read resetClickHandler::onClick
                    resetClickHandlerOnClickAndroidViewViewOnClickListener = (((mResetClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mResetClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mResetClickHandlerOnClickAndroidViewViewOnClickListener).setValue(resetClickHandler));
                }
        }
        // Exactly one of the settings scroll view and the start screen is visible. True shows the
        // scroll view and hides the start screen; false does the reverse.
        if ((dirtyFlags & 0x502L) != 0) {

            this.mboundView1.setVisibility(vmHasSettingBooleanVISIBLEVmHasSettingBooleanGONE);
            this.notSetting.getRoot().setVisibility(vmHasSettingBooleanVISIBLEVmHasSettingBooleanGONE1);
        }
        if ((dirtyFlags & 0x500L) != 0) {

            // The view-model's event handlers are handed to the start screen and two of the rows,
            // and each include schedules its own rebind from its setter.
            this.notSetting.setStartSettingClickHandler(vmGoToSetting);
            this.shareUploadRule.setClickHandler(vmRuleSelect);
            this.uploadDestintation.setClickHandler(vmSelectPath);
        }
        // The fixed titles and dividers only change on a full rebind, because only invalidateAll
        // sets 0x400.
        if ((dirtyFlags & 0x400L) != 0) {

            this.shareUploadRule.setShowBottomDivider(true);
                    this.shareUploadRule.setTitle(getRoot().getResources().getString(R.string.for_uploads));
                    this.uploadDestintation.setShowBottomDivider(false);
            this.uploadDestintation.setTitle(getRoot().getResources().getString(R.string.str_path));
            this.uploadNasSetting.setShowBottomDivider(true);
                    this.uploadNasSetting.setTitle(getRoot().getResources().getString(R.string.str_nas));
        }
        if ((dirtyFlags & 0x580L) != 0) {

            this.shareUploadRule.setSubTitle(stringSaveSettingInfoVmGetStringSaveContextVmUploadRuleStringRes);
        }
        if ((dirtyFlags & 0x600L) != 0) {

            // The wrapped reset handler, or null when none is set, is passed with
            // tvRemoveShareSetting to setOnPaswordToggleClickListener.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.tvRemoveShareSetting, resetClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x540L) != 0) {

            this.uploadDestintation.setSubTitle(vmDestinationFolderString);
        }
        if ((dirtyFlags & 0x504L) != 0) {

            this.uploadNasSetting.setSubTitle(vmShareUploadServerNickName1);
        }
        // Running each include's pending bindings now makes the values handed to them above take
        // effect in this same pass.
        executeBindingsOn(uploadNasSetting);
        executeBindingsOn(uploadDestintation);
        executeBindingsOn(shareUploadRule);
        executeBindingsOn(notSetting);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * This is the handler that clicks are forwarded to. It is replaced by setValue on each
         * pass that rebinds the handler.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // Returning null for a null handler lets callers pass no listener at all, instead of a
            // wrapper with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
