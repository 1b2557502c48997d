/*
 * Binds the auto-upload folder settings page: a scroll view holding a linear layout with two
 * included child bindings, one for the chosen album folder and one for general upload options.
 * Three variables (folder setting, common setting and a visibility flag) are stored by setters
 * that raise bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits, reads the settings' LiveData values, registers observers on them, and pushes derived
 * strings and handlers into the two child bindings. LiveData changes come back through
 * onFieldChange, which sets the matching bit so that the next pass recomputes only the affected
 * values.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.commom.ext.ContextExtKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;

import java.util.List;

public class SettingAutoUploadFolderPageBindingImpl extends SettingAutoUploadFolderPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four bound slots in total: 0 is the ScrollView root, 1 is the LinearLayout that holds
        // the includes, and 2 and 3 are the included bindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Attaches the two include tags to view index 1, mapping them to slots 2 and 3 and to
        // their layouts in the same order.
        sIncludes.setIncludes(1, 
            new String[] {"setting_auto_upload_folder_setted2", "setting_auto_upload_common2"},
            new int[] {2, 3},
            new int[] {R.layout.setting_auto_upload_folder_setted2,
                R.layout.setting_auto_upload_common2});
        // No views are looked up by id, so there is no id table.
        sViewsWithIds = null;
    }
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public SettingAutoUploadFolderPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a four-element array in the slot order set up in
        // the static block, which the private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadFolderPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields are reserved: slots 0 to 4 for LiveData observers and 5 and 6 for the
        // two contained bindings, matching the cases in onFieldChange.
        super(bindingComponent, root, 7
            , (SettingAutoUploadFolderSetted2Binding) bindings[2]
            , (SettingAutoUploadCommon2Binding) bindings[3]
            );
        // Registering the children as contained bindings lets their changes reach onFieldChange as
        // local fields 5 and 6.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autoUploadGeneralSettingGroup);
        this.mboundView0 = (ScrollView) bindings[0];
        // Clearing the tags removes the markers that data binding used to find these views during
        // mapBindings.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets flag 0x400, which every mask in executeBindings includes, so the first pass
        // computes and pushes every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because 0x400 alone selects every branch
                // in executeBindings.
                mDirtyFlags = 0x400L;
        }
        // The children are invalidated too, so they also redraw fully in the same pass.
        albumAutoUploadSettingGroup.invalidateAll();
        autoUploadGeneralSettingGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work means either this binding has a dirty bit or one of the children still
            // has bindings to apply.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (albumAutoUploadSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (autoUploadGeneralSettingGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes generic variable ids to the typed setters, using the same ids those setters pass
        // to notifyPropertyChanged; any other id returns false. For id 102 the value is unboxed
        // from Boolean, so a null variable throws NullPointerException.
        if (87 == variableId) {
            setFolderSetting((FolderAutoUploadSetting) variable);
        }
        else if (102 == variableId) {
            setHasSetting((Boolean) variable);
        }
        else if (43 == variableId) {
            setCommonSetting((CommonAutoUploadSetting) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFolderSetting(@Nullable FolderAutoUploadSetting FolderSetting) {
        // The field is stored before bit 0x80 is set, so a pass that sees the bit reads the new
        // object; the bit drives the source summary, the conflict-rule string and both folder
        // click handlers.
        this.mFolderSetting = FolderSetting;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setHasSetting(boolean HasSetting) {
        // Bit 0x100 feeds only the visibility of the inner LinearLayout.
        this.mHasSetting = HasSetting;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    @Override
    public void setCommonSetting(@Nullable CommonAutoUploadSetting CommonSetting) {
        // Bit 0x200 reruns both the HEIF-mode block and the switch-handler block.
        this.mCommonSetting = CommonSetting;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner to both children lets their own LiveData observers follow the same
        // lifecycle as this page.
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autoUploadGeneralSettingGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the slots given to updateLiveDataRegistration (0 HEIF mode, 1 source
        // list, 2 conflict rule, 3 upload rule, 4 upload-from date) and to the contained bindings
        // (5 album group, 6 general group); a true return asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonSettingUploadHeifMode((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeFolderSettingSourceList((MutableLiveData<List<QCL_DeviceAlbumItem>>) object, fieldId);
            case 2 :
                return onChangeFolderSettingFileConflictRuleSting((LiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeFolderSettingUploadRule((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeFolderSettingUploadFromDate((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeAlbumAutoUploadSettingGroup((SettingAutoUploadFolderSetted2Binding) object, fieldId);
            case 6 :
                return onChangeAutoUploadGeneralSettingGroup((SettingAutoUploadCommon2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonSettingUploadHeifMode(MutableLiveData<Integer> CommonSettingUploadHeifMode, int fieldId) {
        // fieldId 0 signals that the observed object changed as a whole; any other id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderSettingSourceList(MutableLiveData<List<QCL_DeviceAlbumItem>> FolderSettingSourceList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderSettingFileConflictRuleSting(LiveData<Integer> FolderSettingFileConflictRuleSting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderSettingUploadRule(MutableLiveData<Integer> FolderSettingUploadRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderSettingUploadFromDate(MutableLiveData<String> FolderSettingUploadFromDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumAutoUploadSettingGroup(SettingAutoUploadFolderSetted2Binding AlbumAutoUploadSettingGroup, int fieldId) {
        // Bits 0x20 and 0x40 make hasPendingBindings report work; the child applies its own values
        // when executeBindingsOn runs it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadGeneralSettingGroup(SettingAutoUploadCommon2Binding AutoUploadGeneralSettingGroup, int fieldId) {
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
        // Copying and zeroing the flags under the lock means that a setter called while this pass
        // runs sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int folderSettingUploadRuleGetValue = 0;
        List<QCL_DeviceAlbumItem> folderSettingSourceListGetValue = null;
        MutableLiveData<List<QCL_DeviceAlbumItem>> folderSettingSourceList = null;
        MutableLiveData<Integer> folderSettingUploadRule = null;
        MutableLiveData<String> folderSettingUploadFromDate = null;
        String stringSafeGetStringFolderSettingFileConflictRuleStingGetValue = null;
        FolderAutoUploadSetting folderSetting = mFolderSetting;
        boolean hasSetting = mHasSetting;
        CommonAutoUploadSetting commonSetting = mCommonSetting;
        LiveData<Integer> folderSettingFileConflictRuleSting = null;
        String folderSettingUploadFromDateGetValue = null;
        String summarySourceString = null;
        Integer folderSettingUploadRuleGetValue_1 = null;
        String heifModeString = null;
        Integer folderSettingFileConflictRuleStingGetValue = null;
        MutableLiveData<Integer> commonSettingUploadHeifMode = null;
        EventClickHandler destinationClickHandler = null;
        EventClickHandler fileConflictRuleEventClickHandler = null;

        // 0x49e is the union of the summary and conflict-rule masks: full invalidation (0x400), a
        // new folder setting (0x80), or a change in any of the four folder LiveData fields.
        if ((dirtyFlags & 0x49eL) != 0) {


            // 0x49a covers full invalidation, a new folder setting, and the source-list,
            // upload-rule or upload-from-date LiveData, which are the three inputs to the summary
            // string.
            if ((dirtyFlags & 0x49aL) != 0) {
                    if (folderSetting != null) {
                        // read folderSetting.sourceList
                        folderSettingSourceList = folderSetting.getSourceList();
                        // read folderSetting.uploadRule
                        folderSettingUploadRule = folderSetting.getUploadRule();
                        // read folderSetting.uploadFromDate
                        folderSettingUploadFromDate = folderSetting.getUploadFromDate();
                    }


                    // Re-registering each slot moves its observer to the LiveData now held; when
                    // folderSetting is null the slot receives null, which drops the old
                    // observation.
                    updateLiveDataRegistration(1, folderSettingSourceList);
                    updateLiveDataRegistration(3, folderSettingUploadRule);
                    updateLiveDataRegistration(4, folderSettingUploadFromDate);


                    if (folderSettingSourceList != null) {
                        // read folderSetting.sourceList.getValue()
                        folderSettingSourceListGetValue = folderSettingSourceList.getValue();
                    }
                    if (folderSettingUploadRule != null) {
                        // read folderSetting.uploadRule.getValue()
                        folderSettingUploadRuleGetValue_1 = folderSettingUploadRule.getValue();
                    }
                    if (folderSettingUploadFromDate != null) {
                        // read folderSetting.uploadFromDate.getValue()
                        folderSettingUploadFromDateGetValue = folderSettingUploadFromDate.getValue();
                    }


                    // read folderSetting.uploadRule.getValue() ?: 0
                    folderSettingUploadRuleGetValue = ViewDataBinding.safeUnbox(folderSettingUploadRuleGetValue_1);
                // Example: if uploadRule holds null, safeUnbox yields 0 and getSummarySourceString
                // receives 0 with the date and list values, either of which may be null. With no
                // folder setting the summary stays null and null is pushed below.
                if (folderSetting != null) {
                    // read folderSetting.getSummarySourceString(context, folderSetting.uploadRule.getValue() ?: 0, folderSetting.uploadFromDate.getValue(), folderSetting.sourceList.getValue())
                    summarySourceString = folderSetting.getSummarySourceString(getRoot().getContext(), folderSettingUploadRuleGetValue, folderSettingUploadFromDateGetValue, folderSettingSourceListGetValue);
                }
            }
            // 0x484 reruns on full invalidation, a new folder setting, or a change to the
            // conflict-rule LiveData in slot 2.
            if ((dirtyFlags & 0x484L) != 0) {

                    if (folderSetting != null) {
                        // read folderSetting.fileConflictRuleSting
                        folderSettingFileConflictRuleSting = folderSetting.getFileConflictRuleSting();
                    }


                    updateLiveDataRegistration(2, folderSettingFileConflictRuleSting);


                    // A missing LiveData or a null value unboxes to 0, so getStringSafe is always
                    // called with an int and the root view's context.
                    if (folderSettingFileConflictRuleSting != null) {
                        // read folderSetting.fileConflictRuleSting.getValue()
                        folderSettingFileConflictRuleStingGetValue = folderSettingFileConflictRuleSting.getValue();
                    }


                    // read folderSetting.fileConflictRuleSting.getValue() ?: 0
                    folderSettingFileConflictRuleStingGetValue = ViewDataBinding.safeUnbox(folderSettingFileConflictRuleStingGetValue);

                    // read context.getStringSafe(folderSetting.fileConflictRuleSting.getValue() ?: 0)
                    stringSafeGetStringFolderSettingFileConflictRuleStingGetValue = ContextExtKt.getStringSafe(getRoot().getContext(), folderSettingFileConflictRuleStingGetValue);
            }
            // The handlers are not LiveData, so they are reread only when the folder setting
            // object is replaced or everything is invalidated.
            if (((dirtyFlags & 0x480L) != 0) && (folderSetting != null)) {
                    // read folderSetting.destinationClickHandler
                    destinationClickHandler = folderSetting.getDestinationClickHandler();
                    // read folderSetting.fileConflictRuleEventClickHandler
                    fileConflictRuleEventClickHandler = folderSetting.getFileConflictRuleEventClickHandler();
            }
        }
        // 0x601 covers full invalidation, a new common setting (0x200), or a change in its
        // HEIF-mode LiveData (0x1).
        if ((dirtyFlags & 0x601L) != 0) {

                if (commonSetting != null) {
                    // read commonSetting.uploadHeifMode
                    commonSettingUploadHeifMode = commonSetting.getUploadHeifMode();
                }
                // Slot 0 follows the HEIF-mode LiveData, so a value change sets bit 0x1 and reruns
                // only this block and the matching push below.
                updateLiveDataRegistration(0, commonSettingUploadHeifMode);

                // read commonSetting.uploadHeifMode.getValue() ?: 0
                int commonSettingUploadHeifModeGetValue = ViewDataBinding.safeUnbox(commonSettingUploadHeifMode != null ? commonSettingUploadHeifMode.getValue() : null);
                if (commonSetting != null) {
                    // read commonSetting.getHeifModeString(context, commonSetting.uploadHeifMode.getValue() ?: 0)
                    heifModeString = commonSetting.getHeifModeString(getRoot().getContext(), commonSettingUploadHeifModeGetValue);
                }
        }

        if ((dirtyFlags & 0x480L) != 0) {
            // The two folder handlers go to different children: the destination handler to the
            // album group and the conflict-rule handler to the general group.
            albumAutoUploadSettingGroup.setDestClickHandler(destinationClickHandler);
            autoUploadGeneralSettingGroup.setConflictPolicyClickHandler(fileConflictRuleEventClickHandler);
        }
        // With a null common setting every handler read here is null, and each general-group
        // setter receives null.
        if ((dirtyFlags & 0x600L) != 0) {

                    // read commonSetting.usingMobileNetworkSwitch
                    SwitchHandler usingMobileNetworkSwitch = (commonSetting != null) ? commonSetting.getUsingMobileNetworkSwitch() : null;
                    // read commonSetting.uploadVideoUsingMobileNetworkSwitch
                    SwitchHandler uploadVideoUsingMobileNetworkSwitch = (commonSetting != null) ? commonSetting.getUploadVideoUsingMobileNetworkSwitch() : null;
                    // read commonSetting.backgroundUploadSwitch
                    SwitchHandler backgroundUploadSwitch = (commonSetting != null) ? commonSetting.getBackgroundUploadSwitch() : null;
                    // read commonSetting.uploadWhenChargingSwitch
                    SwitchHandler uploadWhenChargingSwitch = (commonSetting != null) ? commonSetting.getUploadWhenChargingSwitch() : null;
                    // read commonSetting.showTransferStatusClickHandler
                    EventClickHandler showTransferStatusClickHandler = (commonSetting != null) ? commonSetting.getShowTransferStatusClickHandler() : null;
                    // read commonSetting.ignoreDownloadFolderSwitch
                    SwitchHandler ignoreDownloadFolderSwitch = (commonSetting != null) ? commonSetting.getIgnoreDownloadFolderSwitch() : null;
                    // read commonSetting.heifModeClickHandler
                    EventClickHandler heifModeClickHandler = (commonSetting != null) ? commonSetting.getHeifModeClickHandler() : null;
                    // read commonSetting.generateThumbnailForRemoteSwitch
                    SwitchHandler generateThumbnailForRemoteSwitch = (commonSetting != null) ? commonSetting.getGenerateThumbnailForRemoteSwitch() : null;
                    // read commonSetting.checkFileIntegritySwitch
                    SwitchHandler checkFileIntegritySwitch = (commonSetting != null) ? commonSetting.getCheckFileIntegritySwitch() : null;

            autoUploadGeneralSettingGroup.setUseCellularUploadSwitch(usingMobileNetworkSwitch);
            autoUploadGeneralSettingGroup.setUseCellularToUploadVideoSwitch(uploadVideoUsingMobileNetworkSwitch);
            autoUploadGeneralSettingGroup.setDataTransferInBackgroundSwitch(backgroundUploadSwitch);
            autoUploadGeneralSettingGroup.setTransferOnlyWhenChargingSwitch(uploadWhenChargingSwitch);
            autoUploadGeneralSettingGroup.setShowTransferStatusInNotification(showTransferStatusClickHandler);
            autoUploadGeneralSettingGroup.setIgnoreOfflineFolderFile(ignoreDownloadFolderSwitch);
            autoUploadGeneralSettingGroup.setHeifClickHandler(heifModeClickHandler);
            autoUploadGeneralSettingGroup.setUploadThumbnailForRemote(generateThumbnailForRemoteSwitch);
            autoUploadGeneralSettingGroup.setCheckFileIntegritySwitchHandler(checkFileIntegritySwitch);
        }
        // The constant is pushed only when 0x400 is set, that is after invalidateAll; later
        // variable changes do not resend it.
        if ((dirtyFlags & 0x400L) != 0) {

                autoUploadGeneralSettingGroup.setShowHeifSetting(true);
        }
        // Pushes the summary computed above, or null when no folder setting is set.
        if ((dirtyFlags & 0x49aL) != 0) {

                albumAutoUploadSettingGroup.setSourceString(summarySourceString);
        }
        if ((dirtyFlags & 0x601L) != 0) {

                autoUploadGeneralSettingGroup.setHeifModeString(heifModeString);
        }
        if ((dirtyFlags & 0x484L) != 0) {

                autoUploadGeneralSettingGroup.setConflictPolicyString(stringSafeGetStringFolderSettingFileConflictRuleStingGetValue);
        }
        // 0x500 covers a new hasSetting value or full invalidation; the flag goes to
        // QBU_CustomBindingKt.setVisibility for the LinearLayout that holds both groups.
        if ((dirtyFlags & 0x500L) != 0) {

                QBU_CustomBindingKt.setVisibility(this.mboundView1, hasSetting);
        }
        // Values are pushed into the children first, then each child applies its own pending
        // bindings within this same pass.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autoUploadGeneralSettingGroup);
    }
    /**
     * The all-ones start value is replaced with 0x400 by invalidateAll in the constructor, because
     * field initializers run before the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
