/*
 * Binds an auto-upload settings screen whose root LinearLayout holds six included item layouts:
 * two action-hint items, three plain items and one switch item. Callers push strings and click or
 * switch handlers through the typed setters or setVariable. Each setter stores the value, raises
 * one bit in mDirtyFlags and requests a rebind. executeBindings later snapshots and clears those
 * bits, forwards only the changed values to the matching child binding, then flushes every child.
 * invalidateAll sets the full-refresh bit, which also writes the fixed titles, dividers and action
 * text, so the constructor calls it once before any variable is set.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * After construction, every read or write of mDirtyFlags happens inside synchronized(this), so a
 * setter on one thread and a binding pass on another do not lose each other's bits.
 */
public class SettingAutoUploadAlbumSettingBindingImpl extends SettingAutoUploadAlbumSettingBinding {

    /**
     * Seven binding slots: slot 0 is the root layout and slots 1 to 6 are the included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The three arrays are parallel: position i gives the layout name, its slot in the
        // bindings array and its resource id, e.g. position 4 puts a base_switch_item binding in
        // slot 5.
        sIncludes.setIncludes(0,
            new String[] {"setting_base_item_with_action_hint", "setting_base_item_with_action_hint", "setting_base_item", "setting_base_item", "base_switch_item", "setting_base_item"},
            new int[] {1, 2, 3, 4, 5, 6},
            new int[] {R.layout.setting_base_item_with_action_hint, R.layout.setting_base_item_with_action_hint,
                    R.layout.setting_base_item, com.zendavel.qfile.R.layout.setting_base_item, com.zendavel.qfile.R.layout.base_switch_item,
                    com.zendavel.qfile.R.layout.setting_base_item});
        // Null, so mapBindings records no views by id beyond the root and the six includes.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the inflated tree once and returns the seven-slot array that the private
     * constructor unpacks by index.
     */
    public SettingAutoUploadAlbumSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadAlbumSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the local field count, one per included binding, matching the ids 0 to 5 that
        // onFieldChange handles. Slot order differs from argument order: slot 6 is passed second
        // and slot 4 fourth, so changing the includes means updating both this cast list and
        // sIncludes together.
        super(bindingComponent, root, 6
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[1]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[5]
            );
        // Marking each child as contained routes a rebind requested by that child through this
        // binding instead of scheduling it separately.
        setContainedBinding(this.autUploadSource);
        setContainedBinding(this.autoUploadConflictPolicy);
        setContainedBinding(this.autoUploadDestination);
        setContainedBinding(this.autoUploadRule);
        setContainedBinding(this.folderStruct);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root LinearLayout's tag served only to locate it during mapBindings; clearing it
        // leaves the view untagged.
        this.mboundView0.setTag(null);
        setContainedBinding(this.switchUseOriginalFileName);
        // Stores this binding on the root view so DataBindingUtil.getBinding can return this
        // instance from that view.
        setRootTag(root);
        // Sets the full-refresh bit so the first executeBindings writes the titles and every
        // variable, even those still null.
        invalidateAll();
    }

    /**
     * Replaces, rather than ORs, all pending bits with 0x10000, since that bit alone already
     * matches every mask in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        // Children are invalidated before requestRebind so the flush at the end of executeBindings
        // redraws every included item as well.
        autUploadSource.invalidateAll();
        autoUploadDestination.invalidateAll();
        folderStruct.invalidateAll();
        autoUploadRule.invalidateAll();
        switchUseOriginalFileName.invalidateAll();
        autoUploadConflictPolicy.invalidateAll();
        requestRebind();
    }

    /**
     * Checks its own flags first, then each child in turn, and returns true at the first one with
     * pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (autUploadSource.hasPendingBindings()) {
            return true;
        }
        if (autoUploadDestination.hasPendingBindings()) {
            return true;
        }
        if (folderStruct.hasPendingBindings()) {
            return true;
        }
        if (autoUploadRule.hasPendingBindings()) {
            return true;
        }
        if (switchUseOriginalFileName.hasPendingBindings()) {
            return true;
        }
        if (autoUploadConflictPolicy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter; any other id returns false so the caller can tell
     * the layout does not declare it, and a value of the wrong type throws ClassCastException at
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (82 == variableId) {
            setFolderStructClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (17 == variableId) {
            setAutoUploadRuleString((java.lang.String) variable);
        }
        else if (57 == variableId) {
            setDestClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (16 == variableId) {
            setAutoUploadRuleClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (83 == variableId) {
            setFolderStructString((java.lang.String) variable);
        }
        else if (43 == variableId) {
            setConflictPolicyClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (44 == variableId) {
            setConflictPolicyString((java.lang.String) variable);
        }
        else if (310 == variableId) {
            setUserOriginalSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (269 == variableId) {
            setSourceString((java.lang.String) variable);
        }
        else if (58 == variableId) {
            setDestString((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter keeps one order: store the value, set its own bit under the lock, notify with
     * the same id setVariable uses, then request a rebind. Example: passing a handler here sets
     * 0x40, so the next pass matches the 0x10040 mask and hands the handler to folderStruct only.
     */
    @Override
    public void setFolderStructClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler FolderStructClickHandler) {
        this.mFolderStructClickHandler = FolderStructClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadRuleString(@Nullable java.lang.String AutoUploadRuleString) {
        this.mAutoUploadRuleString = AutoUploadRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setDestClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler DestClickHandler) {
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadRuleClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler AutoUploadRuleClickHandler) {
        this.mAutoUploadRuleClickHandler = AutoUploadRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setFolderStructString(@Nullable java.lang.String FolderStructString) {
        this.mFolderStructString = FolderStructString;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ConflictPolicyClickHandler) {
        this.mConflictPolicyClickHandler = ConflictPolicyClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyString(@Nullable java.lang.String ConflictPolicyString) {
        this.mConflictPolicyString = ConflictPolicyString;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setUserOriginalSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UserOriginalSwitchHandler) {
        this.mUserOriginalSwitchHandler = UserOriginalSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(310);
        super.requestRebind();
    }
    /**
     * Sets 0x4000, which only the mask for autUploadSource's subtitle includes.
     */
    @Override
    public void setSourceString(@Nullable java.lang.String SourceString) {
        this.mSourceString = SourceString;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(269);
        super.requestRebind();
    }
    @Override
    public void setDestString(@Nullable java.lang.String DestString) {
        this.mDestString = DestString;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    /**
     * Passes the owner down to all six children so observable data inside the included items is
     * tracked with the same owner as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        autUploadSource.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        folderStruct.setLifecycleOwner(lifecycleOwner);
        autoUploadRule.setLifecycleOwner(lifecycleOwner);
        switchUseOriginalFileName.setLifecycleOwner(lifecycleOwner);
        autoUploadConflictPolicy.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Maps a child's local field id to the bit it raises: ids 0 to 5 set 0x1 through 0x20 for
     * folderStruct, switch, destination, conflict policy, source and rule in that order; any other
     * id returns false and requests nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFolderStruct((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeSwitchUseOriginalFileName((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 2 :
                return onChangeAutoUploadDestination((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 3 :
                return onChangeAutoUploadConflictPolicy((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 4 :
                return onChangeAutUploadSource((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 5 :
                return onChangeAutoUploadRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 from the child marks it dirty; any other field id is ignored and returns
     * false.
     */
    private boolean onChangeFolderStruct(com.zendavel.qfile.databinding.SettingBaseItemBinding FolderStruct, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwitchUseOriginalFileName(com.zendavel.qfile.databinding.BaseSwitchItemBinding SwitchUseOriginalFileName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicy(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadConflictPolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutUploadSource(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutUploadSource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadRule(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * One binding pass: take and clear the dirty bits, copy every variable to a local, then apply
     * only the groups whose bits are set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags under the lock means a setter running during this pass sets a fresh
        // bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so every child setter below gets one consistent value even
        // if the field is reassigned mid-pass.
        com.zendavel.qfile.ui.databind.ClickHandler folderStructClickHandler = mFolderStructClickHandler;
        java.lang.String autoUploadRuleString = mAutoUploadRuleString;
        com.zendavel.qfile.ui.databind.ClickHandler destClickHandler = mDestClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler autoUploadRuleClickHandler = mAutoUploadRuleClickHandler;
        java.lang.String folderStructString = mFolderStructString;
        com.zendavel.qfile.ui.databind.ClickHandler conflictPolicyClickHandler = mConflictPolicyClickHandler;
        java.lang.String conflictPolicyString = mConflictPolicyString;
        com.zendavel.qfile.ui.databind.SwitchHandler userOriginalSwitchHandler = mUserOriginalSwitchHandler;
        java.lang.String sourceString = mSourceString;
        java.lang.String destString = mDestString;
        // Each mask pairs one variable's bit with the full-refresh bit 0x10000. Example: after
        // only setDestString, dirtyFlags is 0x8000; 0x18000 matches, every other mask gives zero,
        // so just the destination subtitle is rewritten.
        long dirtyFlagsObjectXX10 = dirtyFlags & 0x10040L;
        long dirtyFlagsObjectXX20 = dirtyFlags & 0x10080L;
        long dirtyFlagsObjectXX21 = dirtyFlags & 0x10100L;
        long dirtyFlagsObjectXX22 = dirtyFlags & 0x10200L;
        long dirtyFlagsObjectXX12 = dirtyFlags & 0x10400L;
        long dirtyFlagsObjectXX6 = dirtyFlags & 0x10800L;
        long dirtyFlagsObjectXX7 = dirtyFlags & 0x11000L;
        long dirtyFlagsObjectXX11 = dirtyFlags & 0x12000L;
        long dirtyFlagsObjectXX17 = dirtyFlags & 0x14000L;
        long dirtyFlagsObjectXX19 = dirtyFlags & 0x18000L;
        // No variable bit reaches this block; only autoUploadDestination gets an action text, the
        // other items get a title and divider, and the switch is enabled and labelled.
        if ((dirtyFlags & 0x10000L) != 0) {
            // static titles and dividers, set once after invalidateAll
            this.autUploadSource.setShowBottomDivider(true);
            this.autUploadSource.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.str_source));
            this.autoUploadConflictPolicy.setShowBottomDivider(true);
            this.autoUploadConflictPolicy.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.upload_confilc));
            this.autoUploadDestination.setShowBottomDivider(true);
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(com.zendavel.qfile.R.string.edit));
            this.autoUploadRule.setShowBottomDivider(true);
            this.autoUploadRule.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.upload_policy));
            this.folderStruct.setShowBottomDivider(true);
            this.folderStruct.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.setting_dest_folder));
            this.switchUseOriginalFileName.setIsEnable(true);
            this.switchUseOriginalFileName.setSwitchText(getRoot().getResources().getString(com.zendavel.qfile.R.string.str_use_original_filename));
        }
        // Null values are passed unchanged to the child setters.
        if ((dirtyFlagsObjectXX17) != 0) {
            this.autUploadSource.setSubTitle(sourceString);
        }
        if ((dirtyFlagsObjectXX6) != 0) {
            this.autoUploadConflictPolicy.setClickHandler(conflictPolicyClickHandler);
        }
        if ((dirtyFlagsObjectXX7) != 0) {
            this.autoUploadConflictPolicy.setSubTitle(conflictPolicyString);
        }
        if ((dirtyFlagsObjectXX21) != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        if ((dirtyFlagsObjectXX19) != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if ((dirtyFlagsObjectXX22) != 0) {
            this.autoUploadRule.setClickHandler(autoUploadRuleClickHandler);
        }
        if ((dirtyFlagsObjectXX20) != 0) {
            this.autoUploadRule.setSubTitle(autoUploadRuleString);
        }
        if ((dirtyFlagsObjectXX10) != 0) {
            this.folderStruct.setClickHandler(folderStructClickHandler);
        }
        if ((dirtyFlagsObjectXX12) != 0) {
            this.folderStruct.setSubTitle(folderStructString);
        }
        if ((dirtyFlagsObjectXX11) != 0) {
            this.switchUseOriginalFileName.setSwitchHandler(userOriginalSwitchHandler);
        }
        // Flushing each child after its setters ran applies the values just handed down within
        // this same pass.
        executeBindingsOn(autUploadSource);
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(folderStruct);
        executeBindingsOn(autoUploadRule);
        executeBindingsOn(switchUseOriginalFileName);
        executeBindingsOn(autoUploadConflictPolicy);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): folderStruct
        flag 1 (0x2L): switchUseOriginalFileName
        flag 2 (0x4L): autoUploadDestination
        flag 3 (0x8L): autoUploadConflictPolicy
        flag 4 (0x10L): autUploadSource
        flag 5 (0x20L): autoUploadRule
        flag 6 (0x40L): folderStructClickHandler
        flag 7 (0x80L): autoUploadRuleString
        flag 8 (0x100L): destClickHandler
        flag 9 (0x200L): autoUploadRuleClickHandler
        flag 10 (0x400L): folderStructString
        flag 11 (0x800L): conflictPolicyClickHandler
        flag 12 (0x1000L): conflictPolicyString
        flag 13 (0x2000L): userOriginalSwitchHandler
        flag 14 (0x4000L): sourceString
        flag 15 (0x8000L): destString
        flag 16 (0x10000L): null
    flag mapping end*/
}
