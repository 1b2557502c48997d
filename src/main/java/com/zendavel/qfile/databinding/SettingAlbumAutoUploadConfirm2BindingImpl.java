/*
 * Binds a scrolling settings screen to three model objects, an album auto-upload setting, a common
 * auto-upload setting and a setup view model, by pushing their values and handlers into two
 * included setting layouts and one included bottom button. Setters and LiveData change callbacks
 * do not touch views; they only OR a bit into the shared mDirtyFlags word and request a rebind.
 * executeBindings later snapshots and clears that word, recomputes only the values whose mask bits
 * are set, writes them into the included bindings, and then runs those bindings. Each observed
 * LiveData is registered under a slot number, and onFieldChange maps a change in that slot back to
 * its bit. Every read and write of mDirtyFlags after construction happens inside
 * synchronized(this), so a change that arrives during a pass is kept for the next one.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Declares no model fields of its own. The model references and the three included bindings it
 * reads and writes are inherited fields. The only state added here is the dirty-flag word and
 * three root views.
 */
public class SettingAlbumAutoUploadConfirm2BindingImpl extends SettingAlbumAutoUploadConfirm2Binding   {

    /**
     * Records which layouts are included inside which views, so that mapBindings can create their
     * bindings while it walks the view tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for six binding entries. Indices 0 to 2 are this layout's own views (scroll view,
        // content column and bottom bar), and 3 to 5 are the included bindings, matching the casts
        // in the private constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        // Two layouts are included inside the view at index 1, the content column, and become
        // entries 3 and 4. The name, index and layout-id arrays are matched by position, so they
        // must stay in the same order.
        sIncludes.setIncludes(1, 
            new String[] {"setting_auto_upload_album_setting2", "setting_auto_upload_common2"},
            new int[] {3, 4},
            new int[] {com.zendavel.qfile.R.layout.setting_auto_upload_album_setting2, com.zendavel.qfile.R.layout.setting_auto_upload_common2});
        // The bottom button layout is included inside the view at index 2, the bottom bar, and
        // becomes entry 5.
        sIncludes.setIncludes(2, 
            new String[] {"base_bottom_btn"},
            new int[] {5},
            new int[] {com.zendavel.qfile.R.layout.base_bottom_btn});
        // No views are looked up by id, so the bindings array holds only the tagged views and the
        // includes.
        sViewsWithIds = null;
    }
    /**
     * These three root views are kept only so their layout tags can be cleared in the constructor;
     * executeBindings never writes to them.
     */
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout bottomLayout;

    /**
     * mapBindings walks root once, using sIncludes, and fills a six-entry array. The private
     * constructor then unpacks that array by index.
     */
    public SettingAlbumAutoUploadConfirm2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingAlbumAutoUploadConfirm2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable slots, one for each localFieldId case 0 to 12 in
        // onFieldChange. It also bounds the slot numbers passed to updateLiveDataRegistration.
        // Entries 3 to 5 are handed up as the three included bindings.
        super(bindingComponent, root, 13
            , (com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetting2Binding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding) bindings[4]
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[5]
            );
        // Marks each included binding as held by this one, so a rebind request from a child goes
        // through this binding instead of each child scheduling its own pass.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autoUploadGeneralSettingGroup);
        setContainedBinding(this.confirmAlbumSetting);
        // The view was found through a layout tag. Once the reference is stored the tag has no
        // further use here, so it is cleared.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.bottomLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.bottomLayout.setTag(null);
        // Attaches this binding to the root view so that it can be looked up from that view later.
        setRootTag(root);
        // Runs last, after every field is assigned. The field initializer starts mDirtyFlags at
        // all ones; invalidateAll replaces that with the full-refresh bit alone, marks the
        // children dirty and schedules the first pass.
        invalidateAll();
    }

    /**
     * Forces a full recompute. Every mask tested in executeBindings includes 0x10000, so setting
     * only that bit is enough to make every block run.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, so any single bits already pending are dropped.
                // Nothing is lost, because the full-refresh bit already covers every block they
                // would have triggered.
                mDirtyFlags = 0x10000L;
        }
        // The children are invalidated as well, so their own derived values are recomputed when
        // executeBindingsOn runs them at the end of the next pass.
        albumAutoUploadSettingGroup.invalidateAll();
        autoUploadGeneralSettingGroup.invalidateAll();
        confirmAlbumSetting.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true as soon as this binding or any of the three children has work pending, checking
     * in that order. It returns false only when all four are clean.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including 0x4, 0x8 and 0x40, which no block in executeBindings
            // tests.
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
        if (confirmAlbumSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a numeric variable id to its typed setter. The same ids are later sent through
     * notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type fails the cast with a ClassCastException before any state
        // changes. A null value is passed through to the setter.
        if (10 == variableId) {
            setAlbumSetting((com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting) variable);
        }
        else if (43 == variableId) {
            setCommonSetting((com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm) variable);
        }
        else {
            // For an unknown id nothing is stored and no bit is set; returning false lets the
            // caller see that the variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replacing the album setting sets bit 0x2000, which is part of every albumSetting block mask.
     * The next pass therefore rereads all its handlers and LiveData and moves slots 4, 5, 7, 8, 9,
     * 11 and 12 onto the new object's LiveData.
     */
    @Override
    public void setAlbumSetting(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting AlbumSetting) {
        // The reference is written outside the lock. executeBindings copies it into a local once,
        // so a pass uses a single object throughout.
        this.mAlbumSetting = AlbumSetting;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Uses the same id as setVariable, so anything observing this binding's own properties is
        // told which variable changed.
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Bit 0x4000 drives the two commonSetting blocks, masks 0x14001 and 0x14000. A null value
     * makes the next pass push null handlers, a null HEIF string and false for the HEIF row into
     * the general settings group.
     */
    @Override
    public void setCommonSetting(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting CommonSetting) {
        this.mCommonSetting = CommonSetting;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    /**
     * Bit 0x8000 drives every vm block. The naming-rule string, folder-structure string and
     * destination click handler are read from vm.getAlbumSetting(), not from mAlbumSetting, so
     * they follow this setter and not setAlbumSetting.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    /**
     * Forwards the owner to each included binding, so their LiveData observations use the same
     * owner as this binding's.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autoUploadGeneralSettingGroup.setLifecycleOwner(lifecycleOwner);
        confirmAlbumSetting.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when the source registered in slot localFieldId reports a change. Returning true
     * makes the base class schedule a rebind; returning false, including for any slot outside 0 to
     * 12, leaves the views as they are.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each cast matches the type registered in that slot. For example, slot 4 is registered in
        // executeBindings with destinationDisplayPath.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonSettingUploadHeifMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmAlbumSettingNamingRuleString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeConfirmAlbumSetting((com.zendavel.qfile.databinding.BaseBottomBtnBinding) object, fieldId);
            case 3 :
                return onChangeAlbumAutoUploadSettingGroup((com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetting2Binding) object, fieldId);
            case 4 :
                return onChangeAlbumSettingDestinationDisplayPath((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeAlbumSettingNasNickName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeAutoUploadGeneralSettingGroup((com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding) object, fieldId);
            case 7 :
                return onChangeAlbumSettingFileConflictRuleSting((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeAlbumSettingUploadFromDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeAlbumSettingSourceType((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeVmAlbumSettingFolderStructureString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeAlbumSettingUploadRule((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeAlbumSettingCustomAlbum((androidx.lifecycle.MutableLiveData<java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change, is handled. Any other field id returns false, so no
     * bit is set and no pass is requested; every handler below follows the same rule. Bit 0x1
     * reruns the 0x14001 block.
     */
    private boolean onChangeCommonSettingUploadHeifMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> CommonSettingUploadHeifMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reruns only the 0x18002 block. That block reformats the naming-rule text from the
     * current value.
     */
    private boolean onChangeVmAlbumSettingNamingRuleString(androidx.lifecycle.LiveData<java.lang.Integer> VmAlbumSettingNamingRuleString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is not in any mask in executeBindings. Setting it only makes hasPendingBindings
     * report true and lets the requested pass run the child bindings at its end.
     */
    private boolean onChangeConfirmAlbumSetting(com.zendavel.qfile.databinding.BaseBottomBtnBinding ConfirmAlbumSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Like bit 0x4, bit 0x8 triggers no recompute of its own; its effect is the pass that runs
     * executeBindingsOn for the children.
     */
    private boolean onChangeAlbumAutoUploadSettingGroup(com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetting2Binding AlbumAutoUploadSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reruns the 0x12030 block, which rebuilds the destination text from the path and the
     * nickname together.
     */
    private boolean onChangeAlbumSettingDestinationDisplayPath(androidx.lifecycle.MutableLiveData<java.lang.String> AlbumSettingDestinationDisplayPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 shares the 0x12030 block with the display path. A nickname change alone still
     * recomputes the whole destination string.
     */
    private boolean onChangeAlbumSettingNasNickName(androidx.lifecycle.LiveData<java.lang.String> AlbumSettingNasNickName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is tested by no mask in executeBindings either, so it only leads to a pass that
     * runs the children.
     */
    private boolean onChangeAutoUploadGeneralSettingGroup(com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding AutoUploadGeneralSettingGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 reruns the 0x12080 block, which turns the rule value into the conflict-policy text.
     */
    private boolean onChangeAlbumSettingFileConflictRuleSting(androidx.lifecycle.LiveData<java.lang.Integer> AlbumSettingFileConflictRuleSting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 feeds the 0x12900 block, because the upload-rule text is built from both the rule
     * and this date.
     */
    private boolean onChangeAlbumSettingUploadFromDate(androidx.lifecycle.MutableLiveData<java.lang.String> AlbumSettingUploadFromDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 shares the 0x13200 block with the custom album list, since the source text depends
     * on both.
     */
    private boolean onChangeAlbumSettingSourceType(androidx.lifecycle.MutableLiveData<java.lang.Integer> AlbumSettingSourceType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 reruns only the 0x18400 folder-structure block.
     */
    private boolean onChangeVmAlbumSettingFolderStructureString(androidx.lifecycle.LiveData<java.lang.Integer> VmAlbumSettingFolderStructureString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 shares the 0x12900 block with the upload-from date.
     */
    private boolean onChangeAlbumSettingUploadRule(androidx.lifecycle.MutableLiveData<java.lang.Integer> AlbumSettingUploadRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 shares the 0x13200 block with the source type.
     */
    private boolean onChangeAlbumSettingCustomAlbum(androidx.lifecycle.MutableLiveData<java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem>> AlbumSettingCustomAlbum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change that arrives afterwards
        // sets a fresh bit for the next pass instead of being wiped when this pass ends.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer albumSettingSourceTypeGetValue = null;
        // Each model field is copied into a local once, so the whole pass works on the same
        // objects even if a setter swaps one of them meanwhile. The other locals keep their null,
        // false or 0 defaults whenever their source is null, and those defaults are what the
        // children receive.
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting albumSetting = mAlbumSetting;
        com.zendavel.qfile.ui.databind.EventClickHandler autoUploadGeneralSettingGroupShowTransferStatusInNotification = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> commonSettingUploadHeifMode = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupUseCellularUploadSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler autoUploadGeneralSettingGroupHeifClickHandler = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupTransferOnlyWhenChargingSwitch = null;
        java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem> albumSettingCustomAlbumGetValue = null;
        java.lang.Integer albumSettingUploadRuleGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupFolderStructClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupNamingRuleClickHandler = null;
        boolean autoUploadGeneralSettingGroupShowUploadHeifSetting = false;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting commonSetting = mCommonSetting;
        java.lang.String commonSettingHeifModeString = null;
        java.lang.Integer vmAlbumSettingNamingRuleStringGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> albumSettingNasNickName = null;
        java.lang.String albumSettingNasNickNameGetValue = null;
        int albumSettingUploadRuleGetValue1 = 0;
        java.lang.Integer commonSettingUploadHeifModeGetValue = null;
        int commonSettingUploadHeifModeGetValue1 = 0;
        int albumSettingSourceTypeGetValue1 = 0;
        java.lang.String albumSettingSettingSourceStringAlbumSetting = null;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm vm = mVm;
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting vmAlbumSetting = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupUploadVideoUsingMobileNetworkSwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupUploadRuleClickHandler = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupCheckFileIntegritySwitch = null;
        com.zendavel.qfile.ui.databind.EventClickHandler autoUploadGeneralSettingGroupConflictPolicyClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> albumSettingUploadFromDate = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmConfirmEvent = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> albumSettingDestinationDisplayPath = null;
        java.lang.String albumSettingDestinationDisplayPathGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler albumAutoUploadSettingGroupDestClickHandler = null;
        java.lang.Integer vmAlbumSettingFolderStructureStringGetValue = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupIgnoreDownloadFolderSwitch = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupGenerateThumbnailForRemoteSwitch = null;
        java.lang.Integer albumSettingFileConflictRuleStingGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> albumSettingFileConflictRuleSting = null;
        java.lang.String albumSettingStringUploadRuleAlbumSetting = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmAlbumSettingFolderStructureString = null;
        java.lang.String autoUploadGeneralSettingGroupConflictPolicyString = null;
        java.lang.String albumSettingStringUploadRuleGetValueAlbumSettingUploadFromDate = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmAlbumSettingNamingRuleString = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem>> albumSettingCustomAlbum = null;
        com.zendavel.qfile.ui.databind.SwitchHandler autoUploadGeneralSettingGroupDataTransferInBackgroundSwitch = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> albumSettingSourceType = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> albumSettingUploadRule = null;
        java.lang.String albumSettingDestinationString = null;
        java.lang.String vmAlbumSettingFolderStructureStringGetValueAlbumSetting = null;
        java.lang.String vmAlbumSettingNamingRuleStringGetValueAlbumSetting = null;
        com.zendavel.qfile.ui.databind.SwitchHandler albumAutoUploadSettingGroupUseCreateDateAsModifiedDateSwitchHandler = null;

        // 0x13bb0 is the union of the five albumSetting masks below (0x12000 | 0x12030 | 0x12080 |
        // 0x12900 | 0x13200). The whole group is skipped when none of them applies.
        if ((dirtyFlags & 0x13bb0L) != 0) {


            // Runs only on a full refresh or an albumSetting swap. These handlers are plain
            // values, not LiveData, so nothing inside the object can trigger a reread of them.
            if ((dirtyFlags & 0x12000L) != 0) {

                    if (albumSetting != null) {
                        // read albumSetting.uploadRuleClickHandler
                        albumAutoUploadSettingGroupUploadRuleClickHandler = albumSetting.getUploadRuleClickHandler();
                        // read albumSetting.useCreateDateInsteadOfModifiedDateSwitch
                        albumAutoUploadSettingGroupUseCreateDateAsModifiedDateSwitchHandler = albumSetting.getUseCreateDateInsteadOfModifiedDateSwitch();
                        // read albumSetting.fileConflictRuleEventClickHandler
                        autoUploadGeneralSettingGroupConflictPolicyClickHandler = albumSetting.getFileConflictRuleEventClickHandler();
                        // read albumSetting.namingRuleClickHandler
                        albumAutoUploadSettingGroupNamingRuleClickHandler = albumSetting.getNamingRuleClickHandler();
                        // read albumSetting.folderStructureClickHandler
                        albumAutoUploadSettingGroupFolderStructClickHandler = albumSetting.getFolderStructureClickHandler();
                    }
            }
            // 0x12030 covers full refresh, albumSetting, the display path (0x10) and the nickname
            // (0x20). A nickname change sets only 0x20, which matches here but not 0x12000, so the
            // handlers are left alone.
            if ((dirtyFlags & 0x12030L) != 0) {


                    if (albumSetting != null) {
                        // read albumSetting.destinationDisplayPath
                        albumSettingDestinationDisplayPath = albumSetting.getDestinationDisplayPath();
                        // read albumSetting.nasNickName
                        albumSettingNasNickName = albumSetting.getNasNickName();
                    }
                    // Registration runs even when albumSetting is null. Passing null drops the
                    // observer in that slot, so a replaced object's old LiveData stops triggering
                    // rebinds.
                    updateLiveDataRegistration(4, albumSettingDestinationDisplayPath);
                    updateLiveDataRegistration(5, albumSettingNasNickName);


                    // The value stays null if the LiveData is null or has never been set. It is
                    // passed on unchanged to getDestinationString.
                    if (albumSettingDestinationDisplayPath != null) {
                        // read albumSetting.destinationDisplayPath.getValue()
                        albumSettingDestinationDisplayPathGetValue = albumSettingDestinationDisplayPath.getValue();
                    }
                    if (albumSettingNasNickName != null) {
                        // read albumSetting.nasNickName.getValue()
                        albumSettingNasNickNameGetValue = albumSettingNasNickName.getValue();
                    }

                    // The root view's context supplies the resources that getDestinationString
                    // receives along with the nickname and path.
                    if (albumSetting != null) {
                        // read albumSetting.getDestinationString(getRoot().getContext(), albumSettingNasNickNameGetValue, albumSettingDestinationDisplayPathGetValue)
                        albumSettingDestinationString = albumSetting.getDestinationString(getRoot().getContext(), albumSettingNasNickNameGetValue, albumSettingDestinationDisplayPathGetValue);
                    }
            }
            if ((dirtyFlags & 0x12080L) != 0) {


                    if (albumSetting != null) {
                        // read albumSetting.fileConflictRuleSting
                        albumSettingFileConflictRuleSting = albumSetting.getFileConflictRuleSting();
                    }
                    // Slot 7 must match case 7 in onFieldChange, so later rule changes set bit
                    // 0x80.
                    updateLiveDataRegistration(7, albumSettingFileConflictRuleSting);


                    // safeUnbox below turns a missing value into 0. An unset rule therefore still
                    // calls getStringSafe, with 0 as its argument.
                    if (albumSettingFileConflictRuleSting != null) {
                        // read albumSetting.fileConflictRuleSting.getValue()
                        albumSettingFileConflictRuleStingGetValue = albumSettingFileConflictRuleSting.getValue();
                    }

                    // read ContextExtKt.getStringSafe(getRoot().getContext(), albumSetting.fileConflictRuleSting.getValue())
                    autoUploadGeneralSettingGroupConflictPolicyString = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(albumSettingFileConflictRuleStingGetValue));
            }
            // 0x12900 covers full refresh, albumSetting, uploadRule (0x800) and uploadFromDate
            // (0x100). Changing either one rebuilds the single upload-rule string.
            if ((dirtyFlags & 0x12900L) != 0) {


                    if (albumSetting != null) {
                        // read albumSetting.uploadFromDate
                        albumSettingUploadFromDate = albumSetting.getUploadFromDate();
                        // read albumSetting.uploadRule
                        albumSettingUploadRule = albumSetting.getUploadRule();
                    }
                    // Slots 8 and 11 are registered together because both feed the same text.
                    updateLiveDataRegistration(8, albumSettingUploadFromDate);
                    updateLiveDataRegistration(11, albumSettingUploadRule);


                    if (albumSettingUploadFromDate != null) {
                        // read albumSetting.uploadFromDate.getValue()
                        albumSettingStringUploadRuleGetValueAlbumSettingUploadFromDate = albumSettingUploadFromDate.getValue();
                    }
                    if (albumSettingUploadRule != null) {
                        // read albumSetting.uploadRule.getValue()
                        albumSettingUploadRuleGetValue = albumSettingUploadRule.getValue();
                    }


                    // read albumSetting.uploadRule.getValue()
                    albumSettingUploadRuleGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingUploadRuleGetValue);

                    // For example, if the uploadRule LiveData holds null, safeUnbox yields 0, and
                    // getUploadRuleString receives 0 together with the date string, which may also
                    // be null.
                    if (albumSetting != null) {
                        // read albumSetting.getUploadRuleString(getRoot().getContext(), albumSettingUploadRuleGetValue1, albumSettingStringUploadRuleGetValueAlbumSettingUploadFromDate)
                        albumSettingStringUploadRuleAlbumSetting = albumSetting.getUploadRuleString(getRoot().getContext(), albumSettingUploadRuleGetValue1, albumSettingStringUploadRuleGetValueAlbumSettingUploadFromDate);
                    }
            }
            // 0x13200 covers full refresh, albumSetting, sourceType (0x200) and customAlbum
            // (0x1000).
            if ((dirtyFlags & 0x13200L) != 0) {


                    if (albumSetting != null) {
                        // read albumSetting.sourceType
                        albumSettingSourceType = albumSetting.getSourceType();
                        // read albumSetting.customAlbum
                        albumSettingCustomAlbum = albumSetting.getCustomAlbum();
                    }
                    // Slot 12 observes the LiveData holding the list. Changing the items inside an
                    // existing list without posting a new value sets no bit.
                    updateLiveDataRegistration(9, albumSettingSourceType);
                    updateLiveDataRegistration(12, albumSettingCustomAlbum);


                    if (albumSettingSourceType != null) {
                        // read albumSetting.sourceType.getValue()
                        albumSettingSourceTypeGetValue = albumSettingSourceType.getValue();
                    }
                    if (albumSettingCustomAlbum != null) {
                        // read albumSetting.customAlbum.getValue()
                        albumSettingCustomAlbumGetValue = albumSettingCustomAlbum.getValue();
                    }


                    // read albumSetting.sourceType.getValue()
                    albumSettingSourceTypeGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(albumSettingSourceTypeGetValue);

                    // A null sourceType value reaches getSettingSourceString as 0, and the album
                    // list is passed as read, possibly null.
                    if (albumSetting != null) {
                        // read albumSetting.getSettingSourceString(getRoot().getContext(), albumSettingSourceTypeGetValue1, albumSettingCustomAlbumGetValue)
                        albumSettingSettingSourceStringAlbumSetting = albumSetting.getSettingSourceString(getRoot().getContext(), albumSettingSourceTypeGetValue1, albumSettingCustomAlbumGetValue);
                    }
            }
        }

        // 0x14001 covers a commonSetting swap, a full refresh or a HEIF mode change. A mode change
        // sets only 0x1, so among the common blocks only this one and its setter run.
        if ((dirtyFlags & 0x14001L) != 0) {


            if (commonSetting != null) {
                // read commonSetting.uploadHeifMode
                commonSettingUploadHeifMode = commonSetting.getUploadHeifMode();
            }
            // Slot 0 corresponds to case 0 in onFieldChange, which sets bit 0x1.
            updateLiveDataRegistration(0, commonSettingUploadHeifMode);


            if (commonSettingUploadHeifMode != null) {
                // read commonSetting.uploadHeifMode.getValue()
                commonSettingUploadHeifModeGetValue = commonSettingUploadHeifMode.getValue();
            }


            // read commonSetting.uploadHeifMode.getValue()
            commonSettingUploadHeifModeGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(commonSettingUploadHeifModeGetValue);

            // The mode is unboxed first, so a null value is formatted as mode 0.
            if (commonSetting != null) {
                // read commonSetting.getHeifModeString(getRoot().getContext(), commonSettingUploadHeifModeGetValue1)
                commonSettingHeifModeString = commonSetting.getHeifModeString(getRoot().getContext(), commonSettingUploadHeifModeGetValue1);
            }
        }
        // Read only on a full refresh or a commonSetting swap. showUploadHeifSetting is a plain
        // boolean, so a later change to it is not seen until commonSetting is set again or
        // invalidateAll runs.
        if ((dirtyFlags & 0x14000L) != 0) {


                if (commonSetting != null) {
                    // read commonSetting.showTransferStatusClickHandler
                    autoUploadGeneralSettingGroupShowTransferStatusInNotification = commonSetting.getShowTransferStatusClickHandler();
                    // read commonSetting.backgroundUploadSwitch
                    autoUploadGeneralSettingGroupDataTransferInBackgroundSwitch = commonSetting.getBackgroundUploadSwitch();
                    // read commonSetting.usingMobileNetworkSwitch
                    autoUploadGeneralSettingGroupUseCellularUploadSwitch = commonSetting.getUsingMobileNetworkSwitch();
                    // read commonSetting.showUploadHeifSetting
                    autoUploadGeneralSettingGroupShowUploadHeifSetting = commonSetting.getShowUploadHeifSetting();
                    // read commonSetting.uploadVideoUsingMobileNetworkSwitch
                    autoUploadGeneralSettingGroupUploadVideoUsingMobileNetworkSwitch = commonSetting.getUploadVideoUsingMobileNetworkSwitch();
                    // read commonSetting.heifModeClickHandler
                    autoUploadGeneralSettingGroupHeifClickHandler = commonSetting.getHeifModeClickHandler();
                    // read commonSetting.ignoreDownloadFolderSwitch
                    autoUploadGeneralSettingGroupIgnoreDownloadFolderSwitch = commonSetting.getIgnoreDownloadFolderSwitch();
                    // read commonSetting.generateThumbnailForRemoteSwitch
                    autoUploadGeneralSettingGroupGenerateThumbnailForRemoteSwitch = commonSetting.getGenerateThumbnailForRemoteSwitch();
                    // read commonSetting.uploadWhenChargingSwitch
                    autoUploadGeneralSettingGroupTransferOnlyWhenChargingSwitch = commonSetting.getUploadWhenChargingSwitch();
                    // read commonSetting.checkFileIntegritySwitch
                    autoUploadGeneralSettingGroupCheckFileIntegritySwitch = commonSetting.getCheckFileIntegritySwitch();
                }
        }
        // 0x18402 is the union of the three vm masks below (0x18002 | 0x18000 | 0x18400).
        // vm.getAlbumSetting() is read once here and shared by all three.
        if ((dirtyFlags & 0x18402L) != 0) {


                if (vm != null) {
                    // read vm.albumSetting
                    vmAlbumSetting = vm.getAlbumSetting();
                }


            // 0x18002 covers a vm swap, a full refresh or a naming-rule change (0x2).
            if ((dirtyFlags & 0x18002L) != 0) {


                    if (vmAlbumSetting != null) {
                        // read vm.albumSetting.namingRuleString
                        vmAlbumSettingNamingRuleString = vmAlbumSetting.getNamingRuleString();
                    }
                    // Slot 1 is bound to the naming-rule LiveData of vm's album setting, not to
                    // mAlbumSetting's.
                    updateLiveDataRegistration(1, vmAlbumSettingNamingRuleString);


                    if (vmAlbumSettingNamingRuleString != null) {
                        // read vm.albumSetting.namingRuleString.getValue()
                        vmAlbumSettingNamingRuleStringGetValue = vmAlbumSettingNamingRuleString.getValue();
                    }

                    // read ContextExtKt.getStringSafe(getRoot().getContext(), vm.albumSetting.namingRuleString.getValue())
                    vmAlbumSettingNamingRuleStringGetValueAlbumSetting = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(vmAlbumSettingNamingRuleStringGetValue));
            }
            // The destination click handler is not observed. It changes only on a vm swap or a
            // full refresh.
            if ((dirtyFlags & 0x18000L) != 0) {


                    if (vmAlbumSetting != null) {
                        // read vm.albumSetting.destinationClickHandler
                        albumAutoUploadSettingGroupDestClickHandler = vmAlbumSetting.getDestinationClickHandler();
                    }
            }
            // 0x18400 covers a vm swap, a full refresh or a folder-structure change (0x400). A
            // null value is formatted as 0.
            if ((dirtyFlags & 0x18400L) != 0) {


                    if (vmAlbumSetting != null) {
                        // read vm.albumSetting.folderStructureString
                        vmAlbumSettingFolderStructureString = vmAlbumSetting.getFolderStructureString();
                    }
                    updateLiveDataRegistration(10, vmAlbumSettingFolderStructureString);


                    if (vmAlbumSettingFolderStructureString != null) {
                        // read vm.albumSetting.folderStructureString.getValue()
                        vmAlbumSettingFolderStructureStringGetValue = vmAlbumSettingFolderStructureString.getValue();
                    }

                    // read ContextExtKt.getStringSafe(getRoot().getContext(), vm.albumSetting.folderStructureString.getValue())
                    vmAlbumSettingFolderStructureStringGetValueAlbumSetting = com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(vmAlbumSettingFolderStructureStringGetValue));
            }
            // The confirm handler comes straight from vm, not from its album setting.
            if ((dirtyFlags & 0x18000L) != 0) {


                    if (vm != null) {
                        // read vm.confirmEvent
                        vmConfirmEvent = vm.getConfirmEvent();
                    }
            }
        }

        // Each child setter below is guarded by the same mask that computed its value. This keeps
        // the two in step: a value is pushed only when it was recomputed in this pass.
        if ((dirtyFlags & 0x13200L) != 0) {

            this.albumAutoUploadSettingGroup.setSourceString(albumSettingSettingSourceStringAlbumSetting);
        }
        // The destination text is set whenever its path, nickname, owner object or a full refresh
        // changed.
        if ((dirtyFlags & 0x12030L) != 0) {

            this.albumAutoUploadSettingGroup.setDestString(albumSettingDestinationString);
        }
        if ((dirtyFlags & 0x18400L) != 0) {

            this.albumAutoUploadSettingGroup.setFolderStructString(vmAlbumSettingFolderStructureStringGetValueAlbumSetting);
        }
        if ((dirtyFlags & 0x18002L) != 0) {

            this.albumAutoUploadSettingGroup.setNamingRuleString(vmAlbumSettingNamingRuleStringGetValueAlbumSetting);
        }
        // All these handlers are written together because they were read together in the 0x12000
        // block.
        if ((dirtyFlags & 0x12000L) != 0) {

            this.albumAutoUploadSettingGroup.setAutoUploadRuleClickHandler(albumAutoUploadSettingGroupUploadRuleClickHandler);
            this.albumAutoUploadSettingGroup.setFolderStructClickHandler(albumAutoUploadSettingGroupFolderStructClickHandler);
            this.albumAutoUploadSettingGroup.setNamingRuleClickHandler(albumAutoUploadSettingGroupNamingRuleClickHandler);
            this.albumAutoUploadSettingGroup.setUseCreateDateAsModifiedDateSwitchHandler(albumAutoUploadSettingGroupUseCreateDateAsModifiedDateSwitchHandler);
            // The conflict-policy handler is read from the album setting but is installed on the
            // general settings group.
            this.autoUploadGeneralSettingGroup.setConflictPolicyClickHandler(autoUploadGeneralSettingGroupConflictPolicyClickHandler);
        }
        if ((dirtyFlags & 0x18000L) != 0) {

            this.albumAutoUploadSettingGroup.setDestClickHandler(albumAutoUploadSettingGroupDestClickHandler);
            // The bottom button's click handler is the vm confirm event, replaced only when vm or
            // a full refresh changes it.
            this.confirmAlbumSetting.setBtnClickHandler(vmConfirmEvent);
        }
        if ((dirtyFlags & 0x12900L) != 0) {

            this.albumAutoUploadSettingGroup.setAutoUploadRuleString(albumSettingStringUploadRuleAlbumSetting);
        }
        // The HEIF text follows mask 0x14001, so a mode change updates it without resetting the
        // switches below.
        if ((dirtyFlags & 0x14001L) != 0) {

            this.autoUploadGeneralSettingGroup.setHeifModeString(commonSettingHeifModeString);
        }
        if ((dirtyFlags & 0x14000L) != 0) {

            this.autoUploadGeneralSettingGroup.setUseCellularUploadSwitch(autoUploadGeneralSettingGroupUseCellularUploadSwitch);
            this.autoUploadGeneralSettingGroup.setUseCellularToUploadVideoSwitch(autoUploadGeneralSettingGroupUploadVideoUsingMobileNetworkSwitch);
            this.autoUploadGeneralSettingGroup.setDataTransferInBackgroundSwitch(autoUploadGeneralSettingGroupDataTransferInBackgroundSwitch);
            this.autoUploadGeneralSettingGroup.setTransferOnlyWhenChargingSwitch(autoUploadGeneralSettingGroupTransferOnlyWhenChargingSwitch);
            this.autoUploadGeneralSettingGroup.setShowTransferStatusInNotification(autoUploadGeneralSettingGroupShowTransferStatusInNotification);
            this.autoUploadGeneralSettingGroup.setIgnoreOfflineFolderFile(autoUploadGeneralSettingGroupIgnoreDownloadFolderSwitch);
            // When commonSetting is null this receives false, so the HEIF row setting is switched
            // off.
            this.autoUploadGeneralSettingGroup.setShowHeifSetting(autoUploadGeneralSettingGroupShowUploadHeifSetting);
            this.autoUploadGeneralSettingGroup.setHeifClickHandler(autoUploadGeneralSettingGroupHeifClickHandler);
            this.autoUploadGeneralSettingGroup.setUploadThumbnailForRemote(autoUploadGeneralSettingGroupGenerateThumbnailForRemoteSwitch);
            this.autoUploadGeneralSettingGroup.setCheckFileIntegritySwitchHandler(autoUploadGeneralSettingGroupCheckFileIntegritySwitch);
        }
        // The conflict-policy text follows mask 0x12080 and comes from the album setting's rule
        // value.
        if ((dirtyFlags & 0x12080L) != 0) {

            this.autoUploadGeneralSettingGroup.setConflictPolicyString(autoUploadGeneralSettingGroupConflictPolicyString);
        }
        // The button label and enabled state are constants, written only on a full refresh. The
        // button is enabled regardless of any model value.
        if ((dirtyFlags & 0x10000L) != 0) {

            this.confirmAlbumSetting.setBtnText(getRoot().getResources().getString(com.zendavel.qfile.R.string.save));
            this.confirmAlbumSetting.setIsEnable(true);
        }
        // The children run after every setter above, so each child's pass sees the values written
        // in this same pass.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autoUploadGeneralSettingGroup);
        executeBindingsOn(confirmAlbumSetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonSetting.uploadHeifMode
        flag 1 (0x2L): vm.albumSetting.namingRuleString
        flag 2 (0x4L): confirmAlbumSetting
        flag 3 (0x8L): albumAutoUploadSettingGroup
        flag 4 (0x10L): albumSetting.destinationDisplayPath
        flag 5 (0x20L): albumSetting.nasNickName
        flag 6 (0x40L): autoUploadGeneralSettingGroup
        flag 7 (0x80L): albumSetting.fileConflictRuleSting
        flag 8 (0x100L): albumSetting.uploadFromDate
        flag 9 (0x200L): albumSetting.sourceType
        flag 10 (0x400L): vm.albumSetting.folderStructureString
        flag 11 (0x800L): albumSetting.uploadRule
        flag 12 (0x1000L): albumSetting.customAlbum
        flag 13 (0x2000L): albumSetting
        flag 14 (0x4000L): commonSetting
        flag 15 (0x8000L): vm
        flag 16 (0x10000L): null
    flag mapping end*/
}
