/*
 * Binds a video playback settings screen to a VideoSettingVm: a scroll view holds a linear layout
 * with two included setting rows, one for the player type and one for video resolution. Changes to
 * the view model or its LiveData set bits in mDirtyFlags and request a rebind. executeBindings
 * then reads the resolution and player-setting values, turns them into subtitle text, and passes
 * subtitles, click handlers and fixed titles into the rows. The constructor ends with
 * invalidateAll, whose full-refresh bit makes the first pass set every value.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingVideoPlayBackBindingImpl extends SettingVideoPlayBackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four bound views: index 0 the root, index 1 the linear layout, and two setting_base_item
        // includes under index 1, placed at indices 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item", "setting_base_item"},
            new int[] {2, 3},
            new int[] {R.layout.setting_base_item, R.layout.setting_base_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingVideoPlayBackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingVideoPlayBackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 3 becomes playerType and index 2 becomes videoResolution, the reverse of the
        // include order in sIncludes; the 4 is the number of observable slots handled in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.playerType);
        setContainedBinding(this.videoResolution);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns the single full-refresh bit 0x20, which every mask in executeBindings contains, then
     * invalidates both rows and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        videoResolution.invalidateAll();
        playerType.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if any own bit is set or either row has pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (videoResolution.hasPendingBindings()) {
            return true;
        }
        if (playerType.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 334 is the only variable accepted and goes to setVm; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment.VideoSettingVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 4 (0x10); every compute mask includes it, so a new view model recomputes both
     * subtitles and both click handlers, but not the fixed titles under 0x20.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment.VideoSettingVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        videoResolution.setLifecycleOwner(lifecycleOwner);
        playerType.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slots 0 and 2 are the view model's LiveData registered in executeBindings, and slots 1 and 3
     * are the two rows; returning true lets the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmVideoResolution((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangePlayerType((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeVmPlayerSettingString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVideoResolution((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmVideoResolution(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVideoResolution, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x2 and 0x8 from the row handlers appear in no mask in executeBindings, so they only
     * mark this binding as pending.
     */
    private boolean onChangePlayerType(com.zendavel.qfile.databinding.SettingBaseItemBinding PlayerType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPlayerSettingString(androidx.lifecycle.LiveData<java.lang.Integer> VmPlayerSettingString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoResolution(com.zendavel.qfile.databinding.SettingBaseItemBinding VideoResolution, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the dirty bits under the lock, computes only the dirty groups, applies
     * them with the same masks, and finally executes the rows' own pending bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmResolutionSettingString = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmVideoResolutionClickHandler = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmPlayerSettingClickHandler = null;
        com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment.VideoSettingVm vm = mVm;
        java.lang.String vmPlayerSettingText = null;

        // 0x35 covers bits 0, 2, 4 and 5; with only row bits set, nothing is read from the view
        // model.
        if ((dirtyFlags & 0x35L) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> vmVideoResolution = null;
                java.lang.Integer vmVideoResolutionValue = null;
                if (vm != null) {
                    // read vm.videoResolution
                    vmVideoResolution = vm.getVideoResolution();
                }
                // Moves the slot 0 observer to the current resolution LiveData, or removes it when
                // vm is null.
                updateLiveDataRegistration(0, vmVideoResolution);

                if (vmVideoResolution != null) {
                    // read vm.videoResolution.getValue()
                    vmVideoResolutionValue = vmVideoResolution.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.videoResolution.getValue())
                int vmVideoResolutionGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmVideoResolutionValue);

                // A null resolution unboxes to 0 and is still passed to
                // getResolutionSettingString.
                if (vm != null) {
                    // read vm.getResolutionSettingString(context, androidx.databinding.ViewDataBinding.safeUnbox(vm.videoResolution.getValue()))
                    vmResolutionSettingString = vm.getResolutionSettingString(getRoot().getContext(), vmVideoResolutionGetValue);
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> vmPlayerSettingString = null;
                java.lang.Integer vmPlayerSettingStringValue = null;
                if (vm != null) {
                    // read vm.playerSettingString
                    vmPlayerSettingString = vm.getPlayerSettingString();
                }
                // Slot 2 watches the player setting, whose Integer value is used as a string
                // resource id rather than as text.
                updateLiveDataRegistration(2, vmPlayerSettingString);

                if (vmPlayerSettingString != null) {
                    // read vm.playerSettingString.getValue()
                    vmPlayerSettingStringValue = vmPlayerSettingString.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.playerSettingString.getValue())
                int vmPlayerSettingStringGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPlayerSettingStringValue);

                // read (getRoot().getContext()).getString(androidx.databinding.ViewDataBinding.safeUnbox(vm.playerSettingString.getValue()))
                vmPlayerSettingText = getRoot().getContext().getString(vmPlayerSettingStringGetValue);
            }
            // Click handlers are not observed, so they are read only when the view model changes
            // or on full refresh.
            if (((dirtyFlags & 0x30L) != 0) && (vm != null)) {
                // read vm.videoResolutionClickHandler
                vmVideoResolutionClickHandler = vm.getVideoResolutionClickHandler();
                // read vm.playerSettingClickHandler
                vmPlayerSettingClickHandler = vm.getPlayerSettingClickHandler();
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.playerType.setClickHandler(vmPlayerSettingClickHandler);
            this.videoResolution.setClickHandler(vmVideoResolutionClickHandler);
        }
        // Titles, dividers and the editable flag are fixed and set only after invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {
            this.playerType.setShowBottomDivider(false);
            this.playerType.setTitle(getRoot().getResources().getString(R.string.video_playback_player));
            this.playerType.setEditable(true);
            this.videoResolution.setShowBottomDivider(false);
            this.videoResolution.setTitle(getRoot().getResources().getString(R.string.video_playback_resolution));
            this.videoResolution.setEditable(true);
        }
        // For example, a new playerSettingString value sets 0x4: the 0x35 and 0x34 guards pass, so
        // playerType's subtitle is reloaded from resources, while the resolution row is left
        // untouched.
        if ((dirtyFlags & 0x34L) != 0) {
            this.playerType.setSubTitle(vmPlayerSettingText);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.videoResolution.setSubTitle(vmResolutionSettingString);
        }
        // Flushes both rows after their variables were set, so the changes appear in this pass.
        executeBindingsOn(videoResolution);
        executeBindingsOn(playerType);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.videoResolution
        flag 1 (0x2L): playerType
        flag 2 (0x4L): vm.playerSettingString
        flag 3 (0x8L): videoResolution
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
