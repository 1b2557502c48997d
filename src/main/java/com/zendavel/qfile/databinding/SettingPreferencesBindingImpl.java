/*
 * Binds a settings screen (a scroll view, a linear layout and seven included item layouts) to a
 * PreferencesVm, copying its handlers, LiveData-backed subtitles and inline status into the child
 * bindings. Changes are tracked as bits in mDirtyFlags. setVm, invalidateAll and the onChange
 * handlers set bits under the object lock, and executeBindings takes and clears them, then
 * re-reads only the vm values whose mask matches. Three LiveData values are observed through local
 * field slots 0, 2 and 9. Each child binding is invalidated, checked, given the lifecycle owner
 * and executed along with this one.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public class SettingPreferencesBindingImpl extends SettingPreferencesBinding  {

    /**
     * Describes the seven layouts included under view index 1; the 9 passed to mapBindings is the
     * total number of bound views, indexes 0 through 8.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // The three arrays are parallel (include name, bindings slot, layout resource), so the
        // first "setting_base_item" lands in slot 2 and the last "base_switch_item" in slot 8;
        // reordering one array without the others would make the private constructor cast the
        // wrong binding type.
        sIncludes.setIncludes(1,
            new String[] {"setting_base_item", "setting_ai_assistant_toggle", "setting_base_two_line_switch", "setting_base_item", "base_switch_item", "base_switch_item", "base_switch_item"},
            new int[] {2, 3, 4, 5, 6, 7, 8},
            new int[] {R.layout.setting_base_item, R.layout.setting_ai_assistant_toggle, R.layout.setting_base_two_line_switch, R.layout.setting_base_item,
                    R.layout.base_switch_item, R.layout.base_switch_item, R.layout.base_switch_item});
        // No view outside the includes is looked up by id, so there is no id map.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root view tree and returns a 9-element array filled according to the
     * include table, which the private constructor then unpacks by index.
     */
    public SettingPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of local field slots, matching cases 0 to 9 in onFieldChange; the
        // array indexes cast here must agree with the slots given in sIncludes.
        super(bindingComponent, root, 10
            , (com.zendavel.qfile.databinding.SettingAiAssistantToggleBinding) bindings[3]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[4]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            );
        // Registers each included binding as a child of this one, so a rebind requested by a child
        // is routed through this binding.
        setContainedBinding(this.aiAssistantSetting);
        setContainedBinding(this.alwayShow360Button);
        setContainedBinding(this.imageBrowseSetting);
        // Clears the tags that mapBindings used to find these views, once the views are held in
        // fields.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.showHidenFile);
        setContainedBinding(this.showRecycleBin);
        setContainedBinding(this.themeSetting);
        setContainedBinding(this.viewerBackgroundSetting);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Queues the first full pass; until executeBindings runs, the included items have no
        // titles or handlers.
        invalidateAll();
    }

    /**
     * Assigning 0x800 instead of OR-ing it replaces all pending bits with the one bit that every
     * mask in executeBindings contains, so the next pass redoes the static texts and re-reads
     * every vm value; each child is also invalidated before a single rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        themeSetting.invalidateAll();
        aiAssistantSetting.invalidateAll();
        imageBrowseSetting.invalidateAll();
        viewerBackgroundSetting.invalidateAll();
        showHidenFile.invalidateAll();
        showRecycleBin.invalidateAll();
        alwayShow360Button.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true as soon as this binding's own flags are nonzero or any of the seven children
     * reports pending work; the children are checked in a fixed order outside the lock, and false
     * comes back only when all are clean.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (themeSetting.hasPendingBindings()) {
            return true;
        }
        if (aiAssistantSetting.hasPendingBindings()) {
            return true;
        }
        if (imageBrowseSetting.hasPendingBindings()) {
            return true;
        }
        if (viewerBackgroundSetting.hasPendingBindings()) {
            return true;
        }
        if (showHidenFile.hasPendingBindings()) {
            return true;
        }
        if (showRecycleBin.hasPendingBindings()) {
            return true;
        }
        if (alwayShow360Button.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * Accepts only variable id 334, the id that setVm also passes to notifyPropertyChanged; any
     * other id returns false so the caller knows the variable does not belong to this layout, and
     * a value of the wrong type for 334 fails with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.preferences.SettingPreferenceFragment.PreferencesVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x400 is part of the masks 0xc01, 0xc00, 0xc04 and 0xe00, so the next pass re-reads all
     * vm values; with a null vm those reads yield null handlers and the LiveData slots are
     * unregistered.
     */
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.preferences.SettingPreferenceFragment.PreferencesVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    /**
     * Sets the given {@code lifecycleOwner} to the {@link androidx.databinding.ViewDataBinding}.
     * The {@link androidx.databinding.ViewDataBinding} will be observed through this {@code lifecycleOwner} and will notify
     * the changes to all its {@link androidx.databinding.Bindable bindable} elements and all bindable elements of the {@code children}
     * {@link androidx.databinding.ViewDataBinding data bindings} (which has it's own {@link androidx.databinding.ViewDataBinding#setLifecycleOwner(androidx.lifecycle.LifecycleOwner) lifecycle owner}).
     *<p>
     * Note that, when a lifecycle owner is not provided, the elements with {@link androidx.databinding.Bindable} attribute will not be
     * able to notify the changes to binding adapters and all bindings will be evaluated in pull mode (i.e. only when {@link #executePendingBindings()} is called.
     * @param lifecycleOwner the {@link androidx.lifecycle.LifecycleOwner} to be associated with this binding.
     */
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is forwarded to each child after this binding's own call, so LiveData in all
        // eight bindings is observed against the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        themeSetting.setLifecycleOwner(lifecycleOwner);
        aiAssistantSetting.setLifecycleOwner(lifecycleOwner);
        imageBrowseSetting.setLifecycleOwner(lifecycleOwner);
        viewerBackgroundSetting.setLifecycleOwner(lifecycleOwner);
        showHidenFile.setLifecycleOwner(lifecycleOwner);
        showRecycleBin.setLifecycleOwner(lifecycleOwner);
        alwayShow360Button.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change from slot localFieldId to its handler; slots 0, 2 and 9 hold vm LiveData
     * registered in executeBindings and the others hold the included bindings. An unknown slot
     * returns false, meaning no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmDayNightModeString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewerBackgroundSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeVmPlayerBackgroundModeString((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeShowRecycleBin((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 4 :
                return onChangeAlwayShow360Button((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 5 :
                return onChangeThemeSetting((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 6 :
                return onChangeShowHidenFile((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 7 :
                return onChangeAiAssistantSetting((com.zendavel.qfile.databinding.SettingAiAssistantToggleBinding) object, fieldId);
            case 8 :
                return onChangeImageBrowseSetting((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 9 :
                return onChangeVmAiInlineStatus((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below reacts only to BR._all, sets the bit for its slot (bit n for slot n, here
     * 0x1) and returns true to request a rebind; any other field id is ignored and yields false.
     */
    private boolean onChangeVmDayNightModeString(androidx.lifecycle.LiveData<java.lang.Integer> VmDayNightModeString, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x2 and 0x8 through 0x100, set by the child-binding handlers, are not in any mask
     * tested in executeBindings, so they select no block there; the children are still executed at
     * the end of every pass.
     */
    private boolean onChangeViewerBackgroundSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding ViewerBackgroundSetting, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPlayerBackgroundModeString(androidx.lifecycle.LiveData<java.lang.Integer> VmPlayerBackgroundModeString, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowRecycleBin(com.zendavel.qfile.databinding.BaseSwitchItemBinding ShowRecycleBin, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlwayShow360Button(com.zendavel.qfile.databinding.BaseSwitchItemBinding AlwayShow360Button, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThemeSetting(com.zendavel.qfile.databinding.SettingBaseItemBinding ThemeSetting, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowHidenFile(com.zendavel.qfile.databinding.BaseSwitchItemBinding ShowHidenFile, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAiAssistantSetting(com.zendavel.qfile.databinding.SettingAiAssistantToggleBinding AiAssistantSetting, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageBrowseSetting(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding ImageBrowseSetting, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAiInlineStatus(androidx.lifecycle.LiveData<java.lang.String> VmAiInlineStatus, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the flags under the lock, so a change arriving mid-pass sets new bits for
     * the next pass instead of being lost. Values are read in mask-keyed blocks, then written to
     * the children in blocks with the same masks. For example, if only
     * vm.playerBackgroundModeString emits, the flags are 0x4: 0x4 & 0xe05 and 0x4 & 0xc04 are
     * nonzero, but 0xc01, 0xc00 and 0xe00 give 0, so only the viewer background subtitle is
     * recomputed and set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals that no block fills keep these null or zero defaults, but each one is written to
        // a child only under the same mask that filled it.
        java.lang.Integer vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0 = null;
        java.lang.String vmGetAiInlineStatusValue = null;
        java.lang.Integer vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0 = null;
        com.zendavel.qfile.ui.main.menu.settings.preferences.SettingPreferenceFragment.PreferencesVm vm = mVm;
        java.lang.String vmDayNightModeObjectHandlerGetVmDayNightModeValueResourcesGetStringInt0 = null;
        int vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0Unbox = 0;
        android.view.View vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0Root = null;
        android.content.Context vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0RootContext = null;
        int vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0Unbox = 0;
        android.view.View vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0Root = null;
        android.content.Context vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0RootContext = null;
        SwitchHandler vmShowRecycleBinSwitch = null;
        SwitchHandler vmDisplayOriginalSizeSwitch = null;
        EventClickHandler vmPlayerBackgroundModeClickHandler = null;
        java.lang.String vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueResourcesGetStringInt0 = null;
        SwitchHandler vmAlwaysShow360ButtonSwitch = null;
        SwitchHandler vmAiAssistantSwitch = null;
        EventClickHandler vmThemeClickHandler = null;
        SwitchHandler vmShowHiddenSwitch = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmDayNightModeObjectHandlerGetVmDayNightMode = null;
        androidx.lifecycle.LiveData<java.lang.String> vmAiInlineStatus = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmPlayerBackgroundModeObjectGetVmPlayerBackgroundMode = null;

        // 0xe05 is the union of the inner masks' bits (0x1, 0x4, 0x200, 0x400, 0x800), so the vm
        // is read only when at least one of them is set.
        if ((dirtyFlags & 0xe05L) != 0) {


            if ((dirtyFlags & 0xc01L) != 0) {

                    // With a null vm the LiveData stays null, so updateLiveDataRegistration drops
                    // any observer on slot 0 and safeUnbox turns the null value into 0.
                    if (vm != null) {
                        // read vm.dayNightModeString
                        vmDayNightModeObjectHandlerGetVmDayNightMode = vm.getDayNightModeString();
                    }
                    // Registering before reading the value means later emissions reach
                    // onFieldChange slot 0 and set bit 0x1.
                    updateLiveDataRegistration(0, vmDayNightModeObjectHandlerGetVmDayNightMode);


                    if (vmDayNightModeObjectHandlerGetVmDayNightMode != null) {
                        // read vm.dayNightModeString.getValue()
                        vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0 = vmDayNightModeObjectHandlerGetVmDayNightMode.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.dayNightModeString.getValue())
                    vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0Unbox = androidx.databinding.ViewDataBinding.safeUnbox(vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0);


                    // The integer held by the LiveData is used as a string resource id and
                    // resolved through the root view's Context into the theme item's subtitle
                    // text.
                    vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0Root = (getRoot());

                    vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0RootContext = (vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0Root.getContext());

                    vmDayNightModeObjectHandlerGetVmDayNightModeValueResourcesGetStringInt0 = (vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0RootContext.getString(vmDayNightModeObjectHandlerGetVmDayNightModeValueInt0Unbox));
            }
            // The handlers depend only on the vm reference, so they are re-read just for bits
            // 0x400 and 0x800, not when a LiveData emits.
            if ((dirtyFlags & 0xc00L) != 0) {

                    if (vm != null) {
                        // read vm.showRecycleBinSwitch
                        vmShowRecycleBinSwitch = vm.getShowRecycleBinSwitch();
                        // read vm.playerBackgroundModeClickHandler
                        vmPlayerBackgroundModeClickHandler = vm.getPlayerBackgroundModeClickHandler();
                        // read vm.showAiAssistantSwitch
                        vmAiAssistantSwitch = vm.getShowAiAssistantSwitch();
                        // read vm.showHiddenSwitch
                        vmShowHiddenSwitch = vm.getShowHiddenSwitch();
                        // read vm.displayOriginalSizeSwitch
                        vmDisplayOriginalSizeSwitch = vm.getDisplayOriginalSizeSwitch();
                        // read vm.themeClickHandler
                        vmThemeClickHandler = vm.getThemeClickHandler();
                        // read vm.alwaysShow360ButtonSwitch
                        vmAlwaysShow360ButtonSwitch = vm.getAlwaysShow360ButtonSwitch();
                    }
            }
            // Same steps as the day-night block, here on slot 2 and bit 0x4, producing the viewer
            // background subtitle.
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (vm != null) {
                        // read vm.playerBackgroundModeString
                        vmPlayerBackgroundModeObjectGetVmPlayerBackgroundMode = vm.getPlayerBackgroundModeString();
                    }
                    updateLiveDataRegistration(2, vmPlayerBackgroundModeObjectGetVmPlayerBackgroundMode);


                    if (vmPlayerBackgroundModeObjectGetVmPlayerBackgroundMode != null) {
                        // read vm.playerBackgroundModeString.getValue()
                        vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0 = vmPlayerBackgroundModeObjectGetVmPlayerBackgroundMode.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.playerBackgroundModeString.getValue())
                    vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0Unbox = androidx.databinding.ViewDataBinding.safeUnbox(vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0);


                    vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0Root = (getRoot());

                    vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0RootContext = (vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0Root.getContext());

                    vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueResourcesGetStringInt0 = (vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0RootContext.getString(vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueInt0Unbox));
            }
            // aiInlineStatus is a LiveData<String> on slot 9; its value passes through unchanged,
            // so null reaches setInlineStatus when the vm or its value is null.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (vm != null) {
                        // read vm.aiInlineStatus
                        vmAiInlineStatus = vm.getAiInlineStatus();
                    }
                    updateLiveDataRegistration(9, vmAiInlineStatus);


                    if (vmAiInlineStatus != null) {
                        // read vm.aiInlineStatus.getValue()
                        vmGetAiInlineStatusValue = vmAiInlineStatus.getValue();
                    }
            }
        }
        // Runs only after invalidateAll. These titles, enable states, divider and editable flags
        // do not depend on the vm, so setVm alone never re-applies them.
        if ((dirtyFlags & 0x800L) != 0) {

                this.aiAssistantSetting.setTitle(getRoot().getResources().getString(R.string.ai_chat_setting_show_ai_assistant));
                this.aiAssistantSetting.setIsEnable(true);
                this.aiAssistantSetting.setSubTitle(getRoot().getResources().getString(R.string.ai_chat_setting_show_ai_assistant_desc));
                this.alwayShow360Button.setSwitchText(getRoot().getResources().getString(R.string.setting_enable_360viewer));
                this.alwayShow360Button.setIsEnable(true);
                this.imageBrowseSetting.setTitle(getRoot().getResources().getString(R.string.use_original_image_on_fullscreen));
                this.imageBrowseSetting.setIsEnable(true);
                this.imageBrowseSetting.setSubTitle(getRoot().getResources().getString(R.string.str_if_the_option_support_multimedia_playback));
                this.showHidenFile.setSwitchText(getRoot().getResources().getString(R.string.show_hidden_files));
                this.showHidenFile.setIsEnable(true);
                this.showRecycleBin.setSwitchText(getRoot().getResources().getString(R.string.show_network_recycle_bins));
                this.showRecycleBin.setIsEnable(true);
                this.themeSetting.setShowBottomDivider(false);
                this.themeSetting.setTitle(getRoot().getResources().getString(R.string.str_theme));
                this.themeSetting.setEditable(true);
                this.viewerBackgroundSetting.setShowBottomDivider(false);
                this.viewerBackgroundSetting.setTitle(getRoot().getResources().getString(R.string.player_background));
                this.viewerBackgroundSetting.setEditable(true);
        }
        // All handlers share one mask and are applied together; a null vm sets every handler to
        // null.
        if ((dirtyFlags & 0xc00L) != 0) {

                this.aiAssistantSetting.setSwitchHandler(vmAiAssistantSwitch);
                this.alwayShow360Button.setSwitchHandler(vmAlwaysShow360ButtonSwitch);
                this.imageBrowseSetting.setSwitchHandler(vmDisplayOriginalSizeSwitch);
                this.showHidenFile.setSwitchHandler(vmShowHiddenSwitch);
                this.showRecycleBin.setSwitchHandler(vmShowRecycleBinSwitch);
                this.themeSetting.setClickHandler(vmThemeClickHandler);
                this.viewerBackgroundSetting.setClickHandler(vmPlayerBackgroundModeClickHandler);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

                this.aiAssistantSetting.setInlineStatus(vmGetAiInlineStatusValue);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

                this.themeSetting.setSubTitle(vmDayNightModeObjectHandlerGetVmDayNightModeValueResourcesGetStringInt0);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

                this.viewerBackgroundSetting.setSubTitle(vmPlayerBackgroundModeObjectGetVmPlayerBackgroundModeValueResourcesGetStringInt0);
        }
        // Children are executed after all the setters above, so each one applies the values just
        // passed to it in this same pass.
        executeBindingsOn(themeSetting);
        executeBindingsOn(aiAssistantSetting);
        executeBindingsOn(imageBrowseSetting);
        executeBindingsOn(viewerBackgroundSetting);
        executeBindingsOn(showHidenFile);
        executeBindingsOn(showRecycleBin);
        executeBindingsOn(alwayShow360Button);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.dayNightModeString
        flag 1 (0x2L): viewerBackgroundSetting
        flag 2 (0x4L): vm.playerBackgroundModeString
        flag 3 (0x8L): showRecycleBin
        flag 4 (0x10L): alwayShow360Button
        flag 5 (0x20L): themeSetting
        flag 6 (0x40L): showHidenFile
        flag 7 (0x80L): aiAssistantSetting
        flag 8 (0x100L): imageBrowseSetting
        flag 9 (0x200L): vm.aiInlineStatus
        flag 10 (0x400L): vm
        flag 11 (0x800L): null
    flag mapping end*/
}
