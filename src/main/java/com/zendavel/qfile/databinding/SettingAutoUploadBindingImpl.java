/*
 * Binds one view model to the auto-upload settings screen: two switches whose checked state and
 * clicks come from it, and four included setting groups whose visibility, texts and handlers it
 * supplies. Setting the view model, or a change in any watched LiveData, sets a dirty bit.
 * executeBindings then re-registers and reads only the LiveData whose own bit or the view model's
 * bit is set, updates the views, and runs the included bindings straight away so they show the
 * values just passed to them. Fields 0 to 4 are the view model's own LiveData, and fields 5 to 14
 * belong to the album and folder settings and share one bit. A lifecycle owner must be set for
 * LiveData changes to reach onFieldChange.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the album and folder auto-upload switches and setting groups as the view model has them, and hands the switches' clicks to its events.
 */
public class SettingAutoUploadBindingImpl extends SettingAutoUploadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots for mapBindings. The included layouts take slots 8 to 11, matched by
        // position to the layout names and ids that follow.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // the groups stand in the scrolled column (binding_12)
        sIncludes.setIncludes(12,
            new String[] {"setting_auto_upload_album_setted", "setting_auto_upload_folder_setted", "setting_auto_upload_common", "setting_auto_upload_common"},
            new int[] {8, 11, 9, 10},
            new int[] {R.layout.setting_auto_upload_album_setted, R.layout.setting_auto_upload_folder_setted, R.layout.setting_auto_upload_common, R.layout.setting_auto_upload_common});
        // Slots 1 to 7 are views looked up by id, and the constructor casts them in this
        // numbering.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.br_album_header, 1);
        sViewsWithIds.put(R.id.br_folder_header, 2);
        sViewsWithIds.put(R.id.description_from_gallery, 3);
        sViewsWithIds.put(R.id.switch_album_auto_upload, 4);
        sViewsWithIds.put(R.id.switch_folder_auto_upload, 5);
        sViewsWithIds.put(R.id.tl_set_up_album_auto_upload, 6);
        sViewsWithIds.put(R.id.tv_set_up_folder_auto_upload, 7);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x40 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingAutoUploadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 matches the size given to IncludedLayouts, so every id'd view and every include has a
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 local fields give room for LiveData registrations 0 to 14 in executeBindings. Slots 9
        // and 10 are both instances of the common layout.
        super(bindingComponent, root, 15
            , (com.zendavel.qfile.databinding.SettingAutoUploadAlbumSettedBinding) bindings[8]
            , (com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding) bindings[9]
            , (com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding) bindings[10]
            , (androidx.constraintlayout.widget.Barrier) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.zendavel.qfile.databinding.SettingAutoUploadFolderSettedBinding) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Marks each included binding as contained in this one, so a rebind that a group requests
        // is routed through this binding.
        setContainedBinding(this.albumAutoUploadSettingGroup);
        setContainedBinding(this.autoUploadShareCommmonSettingGroup);
        setContainedBinding(this.autouUploadCommmonSettingGroup);
        setContainedBinding(this.folderAutoUploadSettingGroup);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is in every mask that executeBindings tests, so the next pass re-reads the view
            // model and every LiveData.
            mDirtyFlags = 0x40L;
        }
        // The groups are invalidated as well, because their views are bound by their own passes,
        // which this binding triggers at the end of executeBindings.
        albumAutoUploadSettingGroup.invalidateAll();
        autoUploadShareCommmonSettingGroup.invalidateAll();
        autouUploadCommmonSettingGroup.invalidateAll();
        folderAutoUploadSettingGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending if any included group still has work; the groups are checked in field order
        // and the check stops at the first one that does.
        if (albumAutoUploadSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (autoUploadShareCommmonSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (autouUploadCommmonSettingGroup.hasPendingBindings()) {
            return true;
        }
        if (folderAutoUploadSettingGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The view model is the only known variable, and any other id returns false. A value of
        // another type fails on the cast. null is accepted: every LiveData is then unregistered,
        // both switches show unchecked, the three groups whose visibility is set here are hidden,
        // and no handlers are attached.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment.AutoUploadSettingVm) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment.AutoUploadSettingVm vm) {
        this.mVm = vm;
        synchronized(this) {
            // 0x1 is part of every mask below, so a new view model re-reads all its LiveData and
            // re-attaches every handler.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to each group so the LiveData they watch follow the same lifecycle. Without an
        // owner, LiveData changes are not observed at all.
        super.setLifecycleOwner(lifecycleOwner);
        albumAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
        autoUploadShareCommmonSettingGroup.setLifecycleOwner(lifecycleOwner);
        autouUploadCommmonSettingGroup.setLifecycleOwner(lifecycleOwner);
        folderAutoUploadSettingGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Slots 0 to 4 each get
        // their own bit, 1 << (slot + 1). For example, a change in slot 2 sets 0x8, which only
        // showAlbumChanged's mask 0x49 tests.
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            // Slots 5 to 14 are the album and folder LiveData and share 0x80, so a change in any
            // one of them redoes every album and folder text through the 0xC1 test.
            case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 12: case 13: case 14:
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        // Any other slot is not handled and reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask under the lock keeps a change made during this pass for
            // the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment.AutoUploadSettingVm vm = mVm;
        // Covers a new view model and invalidateAll, the two cases in which handlers must be
        // attached again.
        boolean vmChanged = (dirtyFlags & 0x41L) != 0;
        java.lang.Boolean hasAlbum = null;
        boolean hasAlbumChanged = (dirtyFlags & 0x43L) != 0;
        if (hasAlbumChanged) {
            // Re-registering slot 0 moves the observer to the current view model's LiveData. With
            // no view model, null is registered, which drops the old observer and leaves the value
            // null.
            androidx.lifecycle.LiveData<java.lang.Boolean> hasAlbumLive = vm != null ? vm.getHasAlbumAutoUploadSetting() : null;
            updateLiveDataRegistration(0, hasAlbumLive);
            hasAlbum = hasAlbumLive != null ? hasAlbumLive.getValue() : null;
        }
        java.lang.Boolean hasFolder = null;
        boolean hasFolderChanged = (dirtyFlags & 0x45L) != 0;
        if (hasFolderChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> hasFolderLive = vm != null ? vm.getHasFolderAutoUploadSetting() : null;
            updateLiveDataRegistration(1, hasFolderLive);
            hasFolder = hasFolderLive != null ? hasFolderLive.getValue() : null;
        }
        java.lang.Boolean showAlbum = null;
        boolean showAlbumChanged = (dirtyFlags & 0x49L) != 0;
        if (showAlbumChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> showAlbumLive = vm != null ? vm.getShowAlbumSettingArea() : null;
            updateLiveDataRegistration(2, showAlbumLive);
            showAlbum = showAlbumLive != null ? showAlbumLive.getValue() : null;
        }
        java.lang.Boolean showFolder = null;
        boolean showFolderChanged = (dirtyFlags & 0x51L) != 0;
        if (showFolderChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> showFolderLive = vm != null ? vm.getShowFolderSettingArea() : null;
            updateLiveDataRegistration(3, showFolderLive);
            showFolder = showFolderLive != null ? showFolderLive.getValue() : null;
        }
        java.lang.Boolean showCommon = null;
        boolean showCommonChanged = (dirtyFlags & 0x61L) != 0;
        if (showCommonChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> showCommonLive = vm != null ? vm.getShowCommonSetting() : null;
            updateLiveDataRegistration(4, showCommonLive);
            showCommon = showCommonLive != null ? showCommonLive.getValue() : null;
        }
        if (hasAlbumChanged) {
            // safeUnbox turns a null Boolean into false, so with no view model, or no value yet,
            // the switch shows unchecked.
            this.switchAlbumAutoUpload.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(hasAlbum));
        }
        if (hasFolderChanged) {
            this.switchFolderAutoUpload.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(hasFolder));
        }
        if (showAlbumChanged) {
            // GONE unless the value is true, so the album group stays hidden while its LiveData
            // has no value.
            this.albumAutoUploadSettingGroup.getRoot().setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showAlbum) ? View.VISIBLE : View.GONE);
        }
        if (showFolderChanged) {
            this.folderAutoUploadSettingGroup.getRoot().setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showFolder) ? View.VISIBLE : View.GONE);
        }
        if (showCommonChanged) {
            this.autouUploadCommmonSettingGroup.getRoot().setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showCommon) ? View.VISIBLE : View.GONE);
        }
        if (vmChanged) {
            // The event object is fetched once, when the method reference is created. Replacing it
            // inside the same view model therefore has no effect until the next vmChanged pass,
            // and a null event fails right here. With no view model the listener is cleared.
            this.switchAlbumAutoUpload.setOnClickListener(vm == null ? null : vm.getSetAlbumAutoUploadEvent()::onClick);
            this.switchFolderAutoUpload.setOnClickListener(vm == null ? null : vm.getSetFolderAutoUploadEvent()::onClick);
            // the common rows' switches and HEIF row act on vm.commonSetting
            com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting common = vm == null ? null : vm.getCommonSetting();
            // Both common groups get the same handlers, so the switches in either group act on the
            // same common setting object.
            for (com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding group
                    : new com.zendavel.qfile.databinding.SettingAutoUploadCommonBinding[] {autoUploadShareCommmonSettingGroup, autouUploadCommmonSettingGroup}) {
                group.setUseCellularUploadSwitch(common == null ? null : common.getUsingMobileNetworkSwitch());
                group.setUseCellularToUploadVideoSwitch(common == null ? null : common.getUploadVideoUsingMobileNetworkSwitch());
                group.setDataTransferInBackgroundSwitch(common == null ? null : common.getBackgroundUploadSwitch());
                group.setTransferOnlyWhenChargingSwitch(common == null ? null : common.getUploadWhenChargingSwitch());
                group.setIgnoreOfflineFolderFile(common == null ? null : common.getIgnoreDownloadFolderSwitch());
                group.setShowTransferStatusInNotification(common == null ? null : common.getShowTransferStatusOnNotificationSwitch());
                // The HEIF row is hidden when there is no common setting.
                group.setShowHeifSetting(common != null && common.getShowUploadHeifSetting());
                group.setHeifClickHandler(common == null ? null : common.getHeifModeClickHandler());
            }
        }
        // the photo setting's rows: its source and rules as the setting holds them, the rows it acts on
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting album = vm == null ? null : vm.getAlbumSetting();
        // 0xC1 combines the view-model bit, the full-refresh bit and the shared album/folder bit.
        // For example, a new naming rule sets 0x80, and this block re-registers slots 5 to 9 and
        // 14 and rebuilds all four album texts.
        if ((dirtyFlags & 0xC1L) != 0 && album != null) {
            // Registration comes before the reads so each LiveData is watched from this pass on.
            // The reads below need the setting to return non-null LiveData.
            updateLiveDataRegistration(5, album.getSourceType());
            updateLiveDataRegistration(6, album.getUploadRule());
            updateLiveDataRegistration(7, album.getFolderStructureString());
            updateLiveDataRegistration(8, album.getFileConflictRuleSting());
            updateLiveDataRegistration(9, album.getNamingRuleString());
            updateLiveDataRegistration(14, album.getUploadFromDate());
            // The root view's context turns each stored value into text through getStringSafe;
            // safeUnbox first maps a missing value to its zero default.
            android.content.Context ctx = getRoot().getContext();
            albumAutoUploadSettingGroup.setSourceString(album.getSummarySourceString(ctx, safeUnbox(album.getSourceType().getValue()),
                safeUnbox(album.getUploadRule().getValue()), album.getUploadFromDate().getValue()));
            albumAutoUploadSettingGroup.setFolderStructString(com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(ctx, safeUnbox(album.getFolderStructureString().getValue())));
            albumAutoUploadSettingGroup.setConflictPolicyString(com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(ctx, safeUnbox(album.getFileConflictRuleSting().getValue())));
            albumAutoUploadSettingGroup.setNamingRuleString(com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(ctx, safeUnbox(album.getNamingRuleString().getValue())));
        }
        // Handlers change only with the view model, so they are attached on vmChanged and not when
        // a LiveData changes.
        if (vmChanged && album != null) {
            albumAutoUploadSettingGroup.setDestClickHandler(album.getDestinationClickHandler());
            albumAutoUploadSettingGroup.setConflictPolicyClickHandler(album.getFileConflictRuleEventClickHandler());
            albumAutoUploadSettingGroup.setFolderStructClickHandler(album.getFolderStructureClickHandler());
            albumAutoUploadSettingGroup.setRemoveSettingClickHandler(album.getRemoveSettingHandler());
            albumAutoUploadSettingGroup.setUseTakenDateAsModifiedDateSwitchHandler(album.getUseCreateDateInsteadOfModifiedDateSwitch());
        }
        // the folder setting's rows likewise
        com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting folder = vm == null ? null : vm.getFolderSetting();
        // Same test as for the album: slots 10 to 13 are re-registered, and the source summary and
        // conflict text are rebuilt.
        if ((dirtyFlags & 0xC1L) != 0 && folder != null) {
            updateLiveDataRegistration(10, folder.getSourceList());
            updateLiveDataRegistration(11, folder.getUploadRule());
            updateLiveDataRegistration(12, folder.getUploadFromDate());
            updateLiveDataRegistration(13, folder.getFileConflictRuleSting());
            android.content.Context ctx = getRoot().getContext();
            folderAutoUploadSettingGroup.setSourceString(folder.getSummarySourceString(ctx, safeUnbox(folder.getUploadRule().getValue()),
                folder.getUploadFromDate().getValue(), folder.getSourceList().getValue()));
            folderAutoUploadSettingGroup.setConflictPolicyString(com.zendavel.qfile.commom.ext.ContextExtKt.getStringSafe(ctx, safeUnbox(folder.getFileConflictRuleSting().getValue())));
        }
        if (vmChanged && folder != null) {
            folderAutoUploadSettingGroup.setDestClickHandler(folder.getDestinationClickHandler());
            folderAutoUploadSettingGroup.setConflictPolicyClickHandler(folder.getFileConflictRuleEventClickHandler());
            folderAutoUploadSettingGroup.setRemoveSettingClickHandler(folder.getRemoveSettingHandler());
        }
        // Runs each group's pending bindings now, so the values set above appear in the same pass
        // as this binding's own changes.
        executeBindingsOn(albumAutoUploadSettingGroup);
        executeBindingsOn(autoUploadShareCommmonSettingGroup);
        executeBindingsOn(autouUploadCommmonSettingGroup);
        executeBindingsOn(folderAutoUploadSettingGroup);
    }
}
