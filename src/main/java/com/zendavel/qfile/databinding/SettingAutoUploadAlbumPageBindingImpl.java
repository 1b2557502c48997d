/*
 * Binds an auto-upload settings page: a scroll view holding a linear layout that hosts two
 * included layouts. One include is filled from an AlbumAutoUploadSetting and the other mostly from
 * a CommonAutoUploadSetting, and a boolean controls the linear layout's visibility. Setters and
 * LiveData callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes a snapshot of those bits, re-reads just the values whose masks match, re-registers
 * LiveData observers, pushes the results into the two child bindings and then runs the children's
 * bindings. Flag updates after construction happen under the object's monitor, so a bit set after
 * the snapshot is kept for the next pass instead of being lost.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting;

/**
 * The variables mAlbumSetting, mHasSetting and mCommonSetting and the two child binding fields are
 * not declared here; they come from the superclass, which receives the two includes through the
 * constructor.
 */
public class SettingAutoUploadAlbumPageBindingImpl extends SettingAutoUploadAlbumPageBinding {

    /**
     * Describes the four slots that mapBindings fills: the constructor casts index 0 to the root
     * ScrollView and index 1 to the LinearLayout, while indices 2 and 3 hold the two included
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four is the total slot count, the same count the public constructor passes to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The layout names, slot indices and layout ids are parallel arrays attached under the
        // view at index 1. The album layout lands in bindings[2] and the common layout in
        // bindings[3], so reordering one array without the others would make the constructor cast
        // the wrong binding.
        sIncludes.setIncludes(1, 
            new String[] {"setting_auto_upload_album_setted2", "setting_auto_upload_common2"},
            new int[] {2, 3},
            new int[] {R.layout.setting_auto_upload_album_setted2,
                R.layout.setting_auto_upload_common2});
        // No extra views are looked up by id; every view touched here is either a bound slot or
        // lives inside an include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The LinearLayout that wraps both included groups; it is the only view whose visibility
     * hasSetting drives.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingAutoUploadAlbumPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the four-slot array that the
        // private constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadAlbumPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observable slots, matching local field ids 0 to 8 handled in
        // onFieldChange. Bits 9 to 12 of mDirtyFlags are used only for the variables and for full
        // invalidation.
        super(bindingComponent, root, 9
            , (com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetted2Binding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding) bindings[3]
            );
        // Marking the includes as contained ties them to this binding, so a rebind request from a
        // child is routed through the parent.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autoUploadGeneralSettingGroup);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The tags only served mapBindings to locate these views; clearing them leaves the bound
        // views untagged.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Must come after every field is assigned, because the pass it schedules reads both child
        // bindings and mboundView1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses assignment rather than OR. Bit 12 (0x1000) is part of every mask that
        // executeBindings tests, so this one bit forces every group to refresh. It also replaces
        // the all-ones starting value given at the field.
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        // The children keep their own dirty bits, so they are invalidated too; otherwise they
        // would keep stale values.
        albumAutoUploadSettingGroup.invalidateAll();
        autoUploadGeneralSettingGroup.invalidateAll();
        // requestRebind schedules a binding pass rather than running it, so several changes made
        // before that pass are applied together.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding or either include still has unapplied changes,
            // checking the binding's own flags first.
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
        // Ids 10, 102 and 43 select the album setting, hasSetting and the common setting. Any
        // other id changes nothing and returns false, telling the caller the variable does not
        // belong to this layout. For id 102 the object must be a non-null Boolean, because the
        // cast unboxes it.
        boolean variableSet = true;
        if (10 == variableId) {
            setAlbumSetting((AlbumAutoUploadSetting) variable);
        }
        else if (102 == variableId) {
            setHasSetting((boolean) variable);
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
    public void setAlbumSetting(@Nullable AlbumAutoUploadSetting AlbumSetting) {
        // Each setter follows the same steps: store the value, set its bit (here 0x200, flag 9),
        // notify listeners with the same id setVariable accepts, and request a rebind. Nothing is
        // read from the new object until executeBindings runs, and passing the same object again
        // still dirties the bit.
        this.mAlbumSetting = AlbumSetting;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setHasSetting(boolean HasSetting) {
        // Bit 0x400 is tested only by the 0x1400 mask, so changing hasSetting affects just the
        // LinearLayout's visibility.
        this.mHasSetting = HasSetting;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    @Override
    public void setCommonSetting(@Nullable CommonAutoUploadSetting CommonSetting) {
        // Bit 0x800 (flag 11) is in both the 0x1801 and 0x1800 masks, so a new common setting
        // re-reads the HEIF string and every general-group switch and click handler.
        this.mCommonSetting = CommonSetting;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to both includes, so LiveData observed inside them follows the same lifecycle
        // as this binding's own registrations.
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autoUploadGeneralSettingGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, or the
        // slot of an include, and slot n maps to dirty bit 1 << n. For example, slot 4
        // (uploadRule) sets 0x10. Returning true tells the base class that a rebind is needed; an
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonSettingUploadHeifMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeAlbumSettingUploadFromDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeAlbumSettingNamingRuleString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeAlbumSettingSourceType((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeAlbumSettingUploadRule((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeAlbumAutoUploadSettingGroup((com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetted2Binding) object, fieldId);
            case 6 :
                return onChangeAlbumSettingFolderStructureString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeAutoUploadGeneralSettingGroup((com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding) object, fieldId);
            case 8 :
                return onChangeAlbumSettingFileConflictRuleSting((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonSettingUploadHeifMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> CommonSettingUploadHeifMode, int fieldId) {
        // A fieldId of 0 stands for a change of the whole observed object, which is what a
        // LiveData value update reports. Any other field id is ignored and returns false. The
        // handlers below follow the same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumSettingUploadFromDate(androidx.lifecycle.MutableLiveData<java.lang.String> AlbumSettingUploadFromDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumSettingNamingRuleString(androidx.lifecycle.LiveData<java.lang.Integer> AlbumSettingNamingRuleString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumSettingSourceType(androidx.lifecycle.MutableLiveData<java.lang.Integer> AlbumSettingSourceType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumSettingUploadRule(androidx.lifecycle.MutableLiveData<java.lang.Integer> AlbumSettingUploadRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumAutoUploadSettingGroup(com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetted2Binding AlbumAutoUploadSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumSettingFolderStructureString(androidx.lifecycle.LiveData<java.lang.Integer> AlbumSettingFolderStructureString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadGeneralSettingGroup(com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding AutoUploadGeneralSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumSettingFileConflictRuleSting(androidx.lifecycle.LiveData<java.lang.Integer> AlbumSettingFileConflictRuleSting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot and reset happen under the lock, so a setter or LiveData change arriving
        // while this method runs sets a fresh bit that survives for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at null, false or 0, and a block whose mask misses leaves it there. A
        // value is only pushed inside a block guarded by the same mask that computed it, so views
        // that were not dirtied keep their current values.
        boolean commonSettingShowUploadHeifSetting = false;
        androidx.lifecycle.LiveData<java.lang.Integer> albumSettingNamingRuleString = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> commonSettingUploadHeifMode = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> albumSettingUploadFromDate = null;
        java.lang.String albumSettingSourceString = null;
        java.lang.String albumSettingFileConflictRuleStingAndroidStringValue = null;
        int commonSettingUploadHeifModeSafeUnbox = 0;
        com.zendavel.qfile.ui.databind.EventClickHandler albumSettingFolderStructureClickHandler = null;
        java.lang.String albumSettingFolderStructureStringAndroidStringValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumSettingNamingRuleClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> albumSettingSourceType = null;
        int albumSettingSourceTypeSafeUnbox = 0;
        java.lang.String commonSettingHeifModeString = null;
        int albumSettingNamingRuleStringSafeUnbox = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> albumSettingFolderStructureString = null;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingCheckFileIntegritySwitch = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> albumSettingUploadRule = null;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingGenerateThumbnailForRemoteSwitch = null;
        int albumSettingFileConflictRuleStingSafeUnbox = 0;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingBackgroundUploadSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumSettingDestinationClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler commonSettingShowTransferStatusClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler commonSettingHeifModeClickHandler = null;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingUsingMobileNetworkSwitch = null;
        com.zendavel.qfile.ui.databind.SwitchHandler albumSettingUseCreateDateInsteadOfModifiedDateSwitch = null;
        int albumSettingFolderStructureStringSafeUnbox = 0;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingUploadWhenChargingSwitch = null;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingIgnoreDownloadFolderSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumSettingFileConflictRuleEventClickHandler = null;
        java.lang.String albumSettingNamingRuleStringAndroidStringValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> albumSettingFileConflictRuleSting = null;
        int albumSettingUploadRuleSafeUnbox = 0;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting albumSetting = mAlbumSetting;
        boolean hasSetting = mHasSetting;
        java.lang.String albumSettingUploadFromDateGetValue = null;
        com.zendavel.qfile.ui.databind.SwitchHandler commonSettingUploadVideoUsingMobileNetworkSwitch = null;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting commonSetting = mCommonSetting;

        // The 0x1200 mask means full invalidation or a new albumSetting. These handlers and the
        // switch are plain getters with no LiveData, so only replacing albumSetting can change
        // them. With a null albumSetting they stay null, and null is pushed to the children.
        if ((dirtyFlags & 0x1200L) != 0) {

                if (albumSetting != null) {
                    // read albumSetting::destinationClickHandler
                    albumSettingDestinationClickHandler = albumSetting.getDestinationClickHandler();
                    // read albumSetting::fileConflictRuleEventClickHandler
                    albumSettingFileConflictRuleEventClickHandler = albumSetting.getFileConflictRuleEventClickHandler();
                    // read albumSetting::namingRuleClickHandler
                    albumSettingNamingRuleClickHandler = albumSetting.getNamingRuleClickHandler();
                    // read albumSetting::folderStructureClickHandler
                    albumSettingFolderStructureClickHandler = albumSetting.getFolderStructureClickHandler();
                    // read albumSetting::useCreateDateInsteadOfModifiedDateSwitch
                    albumSettingUseCreateDateInsteadOfModifiedDateSwitch = albumSetting.getUseCreateDateInsteadOfModifiedDateSwitch();
                }
        }
        // The 0x121a mask combines full invalidation, albumSetting, and the LiveData bits of
        // uploadFromDate (0x2), sourceType (0x8) and uploadRule (0x10), which are the three inputs
        // of the summary string. For example, if only uploadRule emits, dirtyFlags is 0x10: 0x10 &
        // 0x121a is non-zero, so the summary is rebuilt, while 0x10 & 0x1200 is zero, so the click
        // handlers are not re-read.
        if ((dirtyFlags & 0x121aL) != 0) {

                if (albumSetting != null) {
                    // read albumSetting::uploadFromDate
                    albumSettingUploadFromDate = albumSetting.getUploadFromDate();
                    // read albumSetting::sourceType
                    albumSettingSourceType = albumSetting.getSourceType();
                    // read albumSetting::uploadRule
                    albumSettingUploadRule = albumSetting.getUploadRule();
                }


                // Registration uses the slot numbers that onFieldChange dispatches on. Passing
                // null, when there is no albumSetting, drops the previous observer for that slot,
                // so an old setting object stops triggering rebinds.
                updateLiveDataRegistration(1, albumSettingUploadFromDate);
                updateLiveDataRegistration(3, albumSettingSourceType);
                updateLiveDataRegistration(4, albumSettingUploadRule);


                if (albumSettingUploadFromDate != null) {
                    // read albumSetting.uploadFromDate.getValue()
                    albumSettingUploadFromDateGetValue = albumSettingUploadFromDate.getValue();
                }
                // safeUnbox turns a null Integer into 0, so an unset source type or upload rule
                // reaches the summary as 0, and an unset date reaches it as null.
                if (albumSettingSourceType != null) {
                    // read albumSetting.sourceType.getValue()
                    albumSettingSourceTypeSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingSourceType.getValue());
                }
                if (albumSettingUploadRule != null) {
                    // read albumSetting.uploadRule.getValue()
                    albumSettingUploadRuleSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingUploadRule.getValue());
                }


                // The summary receives the values already read in this pass instead of reading the
                // LiveData again, so the text matches what was just observed. With no albumSetting
                // it stays null, and null is pushed to the album group.
                if (albumSetting != null) {
                    // read albumSetting.getSummarySourceString(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(albumSetting.sourceType.getValue()), androidx.databinding.ViewDataBinding.safeUnbox(albumSetting.uploadRule.getValue()), (albumSetting.uploadFromDate.getValue()))
                    albumSettingSourceString = albumSetting.getSummarySourceString(getRoot().getContext(), albumSettingSourceTypeSafeUnbox, albumSettingUploadRuleSafeUnbox, albumSettingUploadFromDateGetValue);
                }
        }
        // The 0x1204 mask means full invalidation, albumSetting, or the namingRuleString LiveData
        // in slot 2 (0x4).
        if ((dirtyFlags & 0x1204L) != 0) {

                if (albumSetting != null) {
                    // read albumSetting::namingRuleString
                    albumSettingNamingRuleString = albumSetting.getNamingRuleString();
                }


                updateLiveDataRegistration(2, albumSettingNamingRuleString);


                // Unlike the summary, getStringSafe still runs when albumSetting is null and
                // receives the safeUnbox default of 0. The resolved text feeds the album group's
                // naming rule.
                if (albumSettingNamingRuleString != null) {
                    // read albumSetting.namingRuleString.getValue()
                    albumSettingNamingRuleStringSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingNamingRuleString.getValue());
                }


                // read com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(albumSetting.namingRuleString.getValue()))
                albumSettingNamingRuleStringAndroidStringValue = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), albumSettingNamingRuleStringSafeUnbox);
        }
        // Follows the same steps for the folder structure text, using slot 6 (0x40) under the
        // 0x1240 mask.
        if ((dirtyFlags & 0x1240L) != 0) {

                if (albumSetting != null) {
                    // read albumSetting::folderStructureString
                    albumSettingFolderStructureString = albumSetting.getFolderStructureString();
                }


                updateLiveDataRegistration(6, albumSettingFolderStructureString);


                if (albumSettingFolderStructureString != null) {
                    // read albumSetting.folderStructureString.getValue()
                    albumSettingFolderStructureStringSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingFolderStructureString.getValue());
                }


                // read com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(albumSetting.folderStructureString.getValue()))
                albumSettingFolderStructureStringAndroidStringValue = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), albumSettingFolderStructureStringSafeUnbox);
        }
        // Follows the same steps for the conflict rule, using slot 8 (0x100). Its text comes from
        // albumSetting but is sent to the general group, not the album group.
        if ((dirtyFlags & 0x1300L) != 0) {

                if (albumSetting != null) {
                    // read albumSetting::fileConflictRuleSting
                    albumSettingFileConflictRuleSting = albumSetting.getFileConflictRuleSting();
                }


                updateLiveDataRegistration(8, albumSettingFileConflictRuleSting);


                if (albumSettingFileConflictRuleSting != null) {
                    // read albumSetting.fileConflictRuleSting.getValue()
                    albumSettingFileConflictRuleStingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingFileConflictRuleSting.getValue());
                }


                // read com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(albumSetting.fileConflictRuleSting.getValue()))
                albumSettingFileConflictRuleStingAndroidStringValue = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), albumSettingFileConflictRuleStingSafeUnbox);
        }
        // The 0x1801 mask means full invalidation, commonSetting, or the uploadHeifMode LiveData
        // in slot 0, whose value selects the HEIF mode string.
        if ((dirtyFlags & 0x1801L) != 0) {

                if (commonSetting != null) {
                    // read commonSetting::uploadHeifMode
                    commonSettingUploadHeifMode = commonSetting.getUploadHeifMode();
                }


                updateLiveDataRegistration(0, commonSettingUploadHeifMode);


                if (commonSettingUploadHeifMode != null) {
                    // read commonSetting.uploadHeifMode.getValue()
                    commonSettingUploadHeifModeSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(commonSettingUploadHeifMode.getValue());
                }
                // getHeifModeString is called only when there is a commonSetting; otherwise the
                // string stays null and null is pushed.
                if (commonSetting != null) {
                    // read commonSetting.getHeifModeString(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(commonSetting.uploadHeifMode.getValue()))
                    commonSettingHeifModeString = commonSetting.getHeifModeString(getRoot().getContext(), commonSettingUploadHeifModeSafeUnbox);
                }

            // The nested 0x1800 test leaves out the HEIF LiveData bit. A HEIF mode change
            // therefore rebuilds only its string, not the nine handlers and showUploadHeifSetting
            // read below.
            if ((dirtyFlags & 0x1800L) != 0) {

                    if (commonSetting != null) {
                        // read commonSetting::showTransferStatusClickHandler
                        commonSettingShowTransferStatusClickHandler = commonSetting.getShowTransferStatusClickHandler();
                        // read commonSetting::backgroundUploadSwitch
                        commonSettingBackgroundUploadSwitch = commonSetting.getBackgroundUploadSwitch();
                        // read commonSetting::uploadVideoUsingMobileNetworkSwitch
                        commonSettingUploadVideoUsingMobileNetworkSwitch = commonSetting.getUploadVideoUsingMobileNetworkSwitch();
                        // read commonSetting::heifModeClickHandler
                        commonSettingHeifModeClickHandler = commonSetting.getHeifModeClickHandler();
                        // read commonSetting::usingMobileNetworkSwitch
                        commonSettingUsingMobileNetworkSwitch = commonSetting.getUsingMobileNetworkSwitch();
                        // read commonSetting::ignoreDownloadFolderSwitch
                        commonSettingIgnoreDownloadFolderSwitch = commonSetting.getIgnoreDownloadFolderSwitch();
                        // read commonSetting::showUploadHeifSetting
                        commonSettingShowUploadHeifSetting = commonSetting.getShowUploadHeifSetting();
                        // read commonSetting::generateThumbnailForRemoteSwitch
                        commonSettingGenerateThumbnailForRemoteSwitch = commonSetting.getGenerateThumbnailForRemoteSwitch();
                        // read commonSetting::uploadWhenChargingSwitch
                        commonSettingUploadWhenChargingSwitch = commonSetting.getUploadWhenChargingSwitch();
                        // read commonSetting::checkFileIntegritySwitch
                        commonSettingCheckFileIntegritySwitch = commonSetting.getCheckFileIntegritySwitch();
                    }
            }
        }
        // From here on the computed values are pushed; each write repeats the mask of the block
        // that computed it.
        if ((dirtyFlags & 0x121aL) != 0) {

            albumAutoUploadSettingGroup.setSourceString(albumSettingSourceString);
        }
        if ((dirtyFlags & 0x1200L) != 0) {

            albumAutoUploadSettingGroup.setDestClickHandler(albumSettingDestinationClickHandler);
            albumAutoUploadSettingGroup.setFolderStructClickHandler(albumSettingFolderStructureClickHandler);
            albumAutoUploadSettingGroup.setNamingRuleClickHandler(albumSettingNamingRuleClickHandler);
            albumAutoUploadSettingGroup.setUseCreateDateAsModifiedDateSwitchHandler(albumSettingUseCreateDateInsteadOfModifiedDateSwitch);
            // The conflict-policy click handler is read from albumSetting but set on the general
            // group, so it refreshes with the album mask 0x1200 rather than with the
            // common-setting masks.
            autoUploadGeneralSettingGroup.setConflictPolicyClickHandler(albumSettingFileConflictRuleEventClickHandler);
        }
        if ((dirtyFlags & 0x1240L) != 0) {

            albumAutoUploadSettingGroup.setFolderStructString(albumSettingFolderStructureStringAndroidStringValue);
        }
        if ((dirtyFlags & 0x1204L) != 0) {

            albumAutoUploadSettingGroup.setNamingRuleString(albumSettingNamingRuleStringAndroidStringValue);
        }
        if ((dirtyFlags & 0x1800L) != 0) {

            autoUploadGeneralSettingGroup.setUseCellularUploadSwitch(commonSettingUsingMobileNetworkSwitch);
            autoUploadGeneralSettingGroup.setUseCellularToUploadVideoSwitch(commonSettingUploadVideoUsingMobileNetworkSwitch);
            autoUploadGeneralSettingGroup.setDataTransferInBackgroundSwitch(commonSettingBackgroundUploadSwitch);
            autoUploadGeneralSettingGroup.setTransferOnlyWhenChargingSwitch(commonSettingUploadWhenChargingSwitch);
            autoUploadGeneralSettingGroup.setShowTransferStatusInNotification(commonSettingShowTransferStatusClickHandler);
            autoUploadGeneralSettingGroup.setIgnoreOfflineFolderFile(commonSettingIgnoreDownloadFolderSwitch);
            // With no commonSetting, showUploadHeifSetting keeps its default and false is pushed.
            autoUploadGeneralSettingGroup.setShowHeifSetting(commonSettingShowUploadHeifSetting);
            autoUploadGeneralSettingGroup.setHeifClickHandler(commonSettingHeifModeClickHandler);
            autoUploadGeneralSettingGroup.setUploadThumbnailForRemote(commonSettingGenerateThumbnailForRemoteSwitch);
            autoUploadGeneralSettingGroup.setCheckFileIntegritySwitchHandler(commonSettingCheckFileIntegritySwitch);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            autoUploadGeneralSettingGroup.setHeifModeString(commonSettingHeifModeString);
        }
        if ((dirtyFlags & 0x1300L) != 0) {

            autoUploadGeneralSettingGroup.setConflictPolicyString(albumSettingFileConflictRuleStingAndroidStringValue);
        }
        if ((dirtyFlags & 0x1400L) != 0) {

            // Only hasSetting decides this. Because the LinearLayout wraps both includes, the flag
            // shows or hides the whole settings content through a helper that takes the view and
            // the flag.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.mboundView1, hasSetting);
        }
        // The children run after every setter above, so they apply this pass's values in this same
        // call instead of waiting for a separately scheduled rebind.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autoUploadGeneralSettingGroup);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonSetting.uploadHeifMode
        flag 1 (0x2L): albumSetting.uploadFromDate
        flag 2 (0x4L): albumSetting.namingRuleString
        flag 3 (0x8L): albumSetting.sourceType
        flag 4 (0x10L): albumSetting.uploadRule
        flag 5 (0x20L): albumAutoUploadSettingGroup
        flag 6 (0x40L): albumSetting.folderStructureString
        flag 7 (0x80L): autoUploadGeneralSettingGroup
        flag 8 (0x100L): albumSetting.fileConflictRuleSting
        flag 9 (0x200L): albumSetting
        flag 10 (0x400L): hasSetting
        flag 11 (0x800L): commonSetting
        flag 12 (0x1000L): null
    flag mapping end*/
}
