/*
 * Binds a settings screen made of six included setting rows under one LinearLayout root: two
 * action-hint rows, three plain item rows and one two-line switch row. Each setter stores a string
 * or handler, sets one bit in mDirtyFlags, notifies and requests a rebind. executeBindings later
 * reads and clears those bits and pushes only the matching values into the included row bindings,
 * then runs the rows' own bindings. Rows report their changes through onFieldChange, which also
 * sets bits. Full invalidation sets bit 0x10000, which every mask in executeBindings includes, so
 * all values and the fixed titles are applied again.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public class SettingAutoUploadAlbumSetting2BindingImpl extends SettingAutoUploadAlbumSetting2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven binding slots: slot 0 is the root layout, and slots 1 to 6 receive the included
        // rows in the order of the layout names and ids given below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[] {"setting_base_item_with_action_hint", "setting_base_item_with_action_hint", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_two_line_switch"},
            new int[] {1, 2, 3, 4, 5, 6},
            new int[] {R.layout.setting_base_item_with_action_hint, R.layout.setting_base_item_with_action_hint, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_item, R.layout.setting_base_two_line_switch});
        // No other views need lookup by id, so mapBindings gets no extra id table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // bits 0x1-0x20: included bindings, 0x40-0x8000: variables, 0x10000: full rebind
    private long mDirtyFlags = -1L;

    public SettingAutoUploadAlbumSetting2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a seven-element array laid out as sIncludes
        // describes, and the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadAlbumSetting2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of watched local fields, matching cases 0 to 5 in onFieldChange. The
        // included bindings are handed to the superclass from slots 2, 4, 1, 6, 3 and 5 in that
        // order, each cast to the row type its layout gives.
        super(bindingComponent, root, 6
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[1]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[6]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            );
        // Registering each included row as a contained binding ties it to this parent binding, so
        // the row's changes and rebind requests pass through here.
        setContainedBinding(this.autoUploadSource);
        setContainedBinding(this.autoUploadDestination);
        setContainedBinding(this.folderStruct);
        setContainedBinding(this.autoUploadRule);
        setContainedBinding(this.createDateAsModifiedDate);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root layout's tag and then calling setRootTag marks the root as belonging
        // to this binding.
        this.mboundView0.setTag(null);
        setContainedBinding(this.namingRule);
        setRootTag(root);
        // Called last, once every row field is assigned, because invalidateAll calls into each
        // row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the full-rebind bit alone is part of every mask, so any
                // earlier bits are redundant.
                mDirtyFlags = 0x10000L;
        }
        // Each row is invalidated as well, so on the next pass it redraws its own views and does
        // not only receive new values from this binding.
        autoUploadSource.invalidateAll();
        autoUploadDestination.invalidateAll();
        folderStruct.invalidateAll();
        autoUploadRule.invalidateAll();
        namingRule.invalidateAll();
        createDateAsModifiedDate.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set by a row change, counts as pending before the rows
            // are asked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The rows are polled in turn, and the first one with work pending answers true.
        if (autoUploadSource.hasPendingBindings()) {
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
        if (namingRule.hasPendingBindings()) {
            return true;
        }
        if (createDateAsModifiedDate.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id, and each id is the same one the matching setter passes to
        // notifyPropertyChanged. A value of the wrong type for its id fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (88 == variableId) {
            setFolderStructClickHandler((ClickHandler) variable);
        }
        else if (17 == variableId) {
            setAutoUploadRuleString((String) variable);
        }
        else if (61 == variableId) {
            setDestClickHandler((ClickHandler) variable);
        }
        else if (16 == variableId) {
            setAutoUploadRuleClickHandler((ClickHandler) variable);
        }
        else if (89 == variableId) {
            setFolderStructString((String) variable);
        }
        else if (154 == variableId) {
            setNamingRuleClickHandler((ClickHandler) variable);
        }
        else if (155 == variableId) {
            setNamingRuleString((String) variable);
        }
        else if (326 == variableId) {
            setUseCreateDateAsModifiedDateSwitchHandler((SwitchHandler) variable);
        }
        else if (289 == variableId) {
            setSourceString((String) variable);
        }
        else if (62 == variableId) {
            setDestString((String) variable);
        }
        else {
            // An unknown id leaves all state untouched and returns false, so the caller can tell
            // the variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setFolderStructClickHandler(@Nullable ClickHandler FolderStructClickHandler) {
        // Every setter follows the same order: store the value, set its own bit under the lock
        // that executeBindings uses to read and clear flags, notify observers of the property,
        // then request a rebind. This one sets 0x40, which only the folder-structure handler mask
        // 0x10040 tests.
        this.mFolderStructClickHandler = FolderStructClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
    public void setAutoUploadRuleString(@Nullable String AutoUploadRuleString) {
        this.mAutoUploadRuleString = AutoUploadRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setDestClickHandler(@Nullable ClickHandler DestClickHandler) {
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    public void setAutoUploadRuleClickHandler(@Nullable ClickHandler AutoUploadRuleClickHandler) {
        this.mAutoUploadRuleClickHandler = AutoUploadRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setFolderStructString(@Nullable String FolderStructString) {
        this.mFolderStructString = FolderStructString;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    public void setNamingRuleClickHandler(@Nullable ClickHandler NamingRuleClickHandler) {
        this.mNamingRuleClickHandler = NamingRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(154);
        super.requestRebind();
    }
    public void setNamingRuleString(@Nullable String NamingRuleString) {
        this.mNamingRuleString = NamingRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(155);
        super.requestRebind();
    }
    public void setUseCreateDateAsModifiedDateSwitchHandler(@Nullable SwitchHandler UseCreateDateAsModifiedDateSwitchHandler) {
        // Sets 0x2000. Apart from a full rebind, this is the only bit that reaches the switch
        // row's handler.
        this.mUseCreateDateAsModifiedDateSwitchHandler = UseCreateDateAsModifiedDateSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(326);
        super.requestRebind();
    }
    public void setSourceString(@Nullable String SourceString) {
        this.mSourceString = SourceString;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(289);
        super.requestRebind();
    }
    public void setDestString(@Nullable String DestString) {
        // Sets 0x8000. In executeBindings only the mask 0x18000 contains it, so a new destination
        // string changes the destination row's subtitle and nothing else.
        this.mDestString = DestString;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed down to every included row so that each row's bindings follow the
        // same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadSource.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        folderStruct.setLifecycleOwner(lifecycleOwner);
        autoUploadRule.setLifecycleOwner(lifecycleOwner);
        namingRule.setLifecycleOwner(lifecycleOwner);
        createDateAsModifiedDate.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot of the row that changed. The row for each slot is fixed by this
        // switch and does not follow the order of the setContainedBinding calls.
        switch (localFieldId) {
            case 0 :
                return onChangeAutoUploadSource((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 1 :
                return onChangeFolderStruct((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeNamingRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeCreateDateAsModifiedDate((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 4 :
                return onChangeAutoUploadDestination((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 5 :
                return onChangeAutoUploadRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        // Ids outside 0 to 5 report no change.
        return false;
    }
    private boolean onChangeAutoUploadSource(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadSource, int fieldId) {
        // Only fieldId 0 from the row counts as a change and sets bit 0x1; any other field id
        // returns false and leaves the flags alone. The other five onChange methods follow this
        // pattern with bits 0x2 to 0x20.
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
    private boolean onChangeFolderStruct(com.zendavel.qfile.databinding.SettingBaseItemBinding FolderStruct, int fieldId) {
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
    private boolean onChangeNamingRule(com.zendavel.qfile.databinding.SettingBaseItemBinding NamingRule, int fieldId) {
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
    private boolean onChangeCreateDateAsModifiedDate(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CreateDateAsModifiedDate, int fieldId) {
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
    private boolean onChangeAutoUploadDestination(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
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
    private boolean onChangeAutoUploadRule(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadRule, int fieldId) {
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

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared in one locked step, so a setter that runs during this pass
        // sets a fresh bit and causes a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every branch below uses the same snapshot of a
        // value.
        final com.zendavel.qfile.ui.databind.ClickHandler folderStructClickHandler = mFolderStructClickHandler;
        final java.lang.String autoUploadRuleString = mAutoUploadRuleString;
        final com.zendavel.qfile.ui.databind.ClickHandler destClickHandler = mDestClickHandler;
        final com.zendavel.qfile.ui.databind.ClickHandler autoUploadRuleClickHandler = mAutoUploadRuleClickHandler;
        final java.lang.String folderStructString = mFolderStructString;
        final com.zendavel.qfile.ui.databind.ClickHandler namingRuleClickHandler = mNamingRuleClickHandler;
        final java.lang.String namingRuleString = mNamingRuleString;
        final com.zendavel.qfile.ui.databind.SwitchHandler useCreateDateAsModifiedDateSwitchHandler = mUseCreateDateAsModifiedDateSwitchHandler;
        final java.lang.String sourceString = mSourceString;
        final java.lang.String destString = mDestString;

        // Each mask pairs the full-rebind bit 0x10000 with one variable bit. After
        // setDestClickHandler alone, the flags are 0x100, so among the variable branches only this
        // one runs.
        if ((dirtyFlags & 0x10100L) != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        // Titles, action text, dividers and the editable or enabled flags never depend on
        // variables. They are applied only on a full rebind, using string resources from the root
        // view.
        if ((dirtyFlags & 0x10000L) != 0) {
            this.autoUploadDestination.setShowBottomDivider(false);
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(R.string.edit));
            this.autoUploadRule.setShowBottomDivider(true);
            this.autoUploadRule.setTitle(getRoot().getResources().getString(R.string.upload_policy));
            this.autoUploadRule.setEditable(true);
            this.autoUploadSource.setShowBottomDivider(true);
            this.autoUploadSource.setTitle(getRoot().getResources().getString(R.string.str_source));
            this.createDateAsModifiedDate.setIsEnable(true);
            this.createDateAsModifiedDate.setTitle(getRoot().getResources().getString(R.string.change_modified_date));
            this.createDateAsModifiedDate.setSubTitle(getRoot().getResources().getString(R.string.use_create_date_as_modified_date_hint));
            this.folderStruct.setShowBottomDivider(false);
            this.folderStruct.setTitle(getRoot().getResources().getString(R.string.organize_new_uploads));
            this.folderStruct.setEditable(true);
            this.namingRule.setShowBottomDivider(true);
            this.namingRule.setTitle(getRoot().getResources().getString(R.string.uploaded_file_name));
            this.namingRule.setEditable(true);
        }
        // For example, after setDestString the flags are 0x8000, and 0x8000 & 0x18000 is nonzero,
        // so the destination subtitle is set. A full rebind sets it as well.
        if ((dirtyFlags & 0x18000L) != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if ((dirtyFlags & 0x10200L) != 0) {
            this.autoUploadRule.setClickHandler(autoUploadRuleClickHandler);
        }
        if ((dirtyFlags & 0x10080L) != 0) {
            this.autoUploadRule.setSubTitle(autoUploadRuleString);
        }
        if ((dirtyFlags & 0x14000L) != 0) {
            this.autoUploadSource.setSubTitle(sourceString);
        }
        if ((dirtyFlags & 0x12000L) != 0) {
            this.createDateAsModifiedDate.setSwitchHandler(useCreateDateAsModifiedDateSwitchHandler);
        }
        if ((dirtyFlags & 0x10040L) != 0) {
            this.folderStruct.setClickHandler(folderStructClickHandler);
        }
        if ((dirtyFlags & 0x10400L) != 0) {
            this.folderStruct.setSubTitle(folderStructString);
        }
        if ((dirtyFlags & 0x10800L) != 0) {
            this.namingRule.setClickHandler(namingRuleClickHandler);
        }
        if ((dirtyFlags & 0x11000L) != 0) {
            this.namingRule.setSubTitle(namingRuleString);
        }
        // The rows run their pending bindings after the values above are set on them, so those
        // values reach their views in this same pass.
        executeBindingsOn(autoUploadSource);
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(folderStruct);
        executeBindingsOn(autoUploadRule);
        executeBindingsOn(namingRule);
        executeBindingsOn(createDateAsModifiedDate);
    }
}
