/*
 * Keeps the setting_auto_upload_album_setted2 views in step with the bindable values through a bit
 * mask of dirty flags. Each setter stores its value, sets one bit and requests a rebind.
 * executeBindings later snapshots and clears the mask, updates only the rows whose bit or the
 * full-refresh bit 0x1000 is set, then flushes the four included row bindings. invalidateAll sets
 * only the full-refresh bit, so the first bind also applies the fixed titles, dividers and edit
 * flags. Every method reads or writes mDirtyFlags inside synchronized(this).
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.zendavel.qfile.ui.databind.SwitchHandler;

public class SettingAutoUploadAlbumSetted2BindingImpl extends SettingAutoUploadAlbumSetted2Binding {

    /**
     * Records that view 0, the root LinearLayout, holds four included layouts whose bindings land
     * in slots 2 to 5 of the mapped array; slot 1 is tvSourceInfo.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: the root, the source TextView and the four includes, matching the size later
        // passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_item_with_action_hint", "setting_base_item", "setting_base_item", "setting_base_two_line_switch"},
            new int[] {2, 3, 4, 5},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item_with_action_hint, com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_item, com.zendavel.qfile.R.layout.setting_base_two_line_switch});
        // No views are mapped by id alone; every field comes from the tagged slots above.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SettingAutoUploadAlbumSetted2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a six-element array indexed by those slot
        // numbers; the private constructor then casts each slot to its type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadAlbumSetted2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of observed local fields, matching cases 0 to 3 in onFieldChange. Slot 2
        // goes to the destination row, 5 to the switch row, and 3 and 4 to folderStruct and
        // namingRule.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Marks each included binding as contained in this one, so its rebind requests are routed
        // through this binding instead of running on their own.
        setContainedBinding(this.autoUploadDestination);
        setContainedBinding(this.createDateAsModifiedDate);
        setContainedBinding(this.folderStruct);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find the view, so the tag no longer
        // carries binding data.
        this.mboundView0.setTag(null);
        setContainedBinding(this.namingRule);
        this.tvSourceInfo.setTag(null);
        // Stores this binding on the root view so it can be found again from that view later.
        setRootTag(root);
        // Runs after the field initializer, so it replaces the all-ones initial mask with just
        // 0x1000 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x1000 alone is enough, because every mask tested
                // in executeBindings contains it, so every row refreshes.
                mDirtyFlags = 0x1000L;
        }
        // Invalidates each included row too, so a full refresh here is also a full refresh of the
        // four rows.
        autoUploadDestination.invalidateAll();
        folderStruct.invalidateAll();
        namingRule.invalidateAll();
        createDateAsModifiedDate.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work means any dirty bit here, including the child-change bits 0x1 to 0x8, or
        // queued work in any included row.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (autoUploadDestination.hasPendingBindings()) {
            return true;
        }
        if (folderStruct.hasPendingBindings()) {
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
        // Returns false for an id this layout does not declare, so a caller can tell the value was
        // ignored. Each accepted id matches the one its setter passes to notifyPropertyChanged. A
        // value of the wrong type for a known id fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (88 == variableId) {
            setFolderStructClickHandler((ClickHandler) variable);
        }
        else if (61 == variableId) {
            setDestClickHandler((ClickHandler) variable);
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
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFolderStructClickHandler(@Nullable ClickHandler FolderStructClickHandler) {
        // Stores the value before marking bit 0x10, then notifies observers of this property and
        // schedules a rebind; a null handler is stored and later handed to the row unchanged.
        this.mFolderStructClickHandler = FolderStructClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
    @Override
    public void setDestClickHandler(@Nullable ClickHandler DestClickHandler) {
        // Same pattern as the other setters, with bit 0x20, which executeBindings tests only to
        // set the destination row's click handler.
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setFolderStructString(@Nullable String FolderStructString) {
        this.mFolderStructString = FolderStructString;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    @Override
    public void setNamingRuleClickHandler(@Nullable ClickHandler NamingRuleClickHandler) {
        this.mNamingRuleClickHandler = NamingRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(154);
        super.requestRebind();
    }
    @Override
    public void setNamingRuleString(@Nullable String NamingRuleString) {
        this.mNamingRuleString = NamingRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(155);
        super.requestRebind();
    }
    @Override
    public void setUseCreateDateAsModifiedDateSwitchHandler(@Nullable SwitchHandler UseCreateDateAsModifiedDateSwitchHandler) {
        // Bit 0x200 drives only the switch row's handler.
        this.mUseCreateDateAsModifiedDateSwitchHandler = UseCreateDateAsModifiedDateSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(326);
        super.requestRebind();
    }
    @Override
    public void setSourceString(@Nullable String SourceString) {
        // Bit 0x400 drives only the tvSourceInfo text.
        this.mSourceString = SourceString;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(289);
        super.requestRebind();
    }
    @Override
    public void setDestString(@Nullable String DestString) {
        // Example: setDestString("x") sets 0x800. In executeBindings only the 0x1800 test matches,
        // so just the destination subtitle is rewritten and the fixed titles are left alone.
        this.mDestString = DestString;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwards the same owner to each included row so every row observes with this binding's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        folderStruct.setLifecycleOwner(lifecycleOwner);
        namingRule.setLifecycleOwner(lifecycleOwner);
        createDateAsModifiedDate.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * @return true if the field represented by inBinding has changed, false otherwise.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId indexes the observed children: 0 is the destination row, 1 folderStruct, 2
        // namingRule and 3 the switch row. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeAutoUploadDestination((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 1 :
                return onChangeFolderStruct((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeNamingRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeCreateDateAsModifiedDate((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        // Only fieldId 0 marks bit 0x1 and returns true; any other field id of this child sets
        // nothing and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for folderStruct, with bit 0x2.
     */
    private boolean onChangeFolderStruct(com.zendavel.qfile.databinding.SettingBaseItemBinding FolderStruct, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for namingRule, with bit 0x4.
     */
    private boolean onChangeNamingRule(com.zendavel.qfile.databinding.SettingBaseItemBinding NamingRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for the switch row, with bit 0x8.
     */
    private boolean onChangeCreateDateAsModifiedDate(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CreateDateAsModifiedDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask under the lock, so a setter that runs during binding sets a
        // fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each field into a local once, so the rest of the pass works on a single snapshot
        // of the values.
        ClickHandler folderStructClickHandler = mFolderStructClickHandler;
        ClickHandler destClickHandler = mDestClickHandler;
        java.lang.String folderStructString = mFolderStructString;
        ClickHandler namingRuleClickHandler = mNamingRuleClickHandler;
        java.lang.String namingRuleString = mNamingRuleString;
        com.zendavel.qfile.ui.databind.SwitchHandler useCreateDateAsModifiedDateSwitchHandler = mUseCreateDateAsModifiedDateSwitchHandler;
        java.lang.String sourceString = mSourceString;
        java.lang.String destString = mDestString;

        // Each test pairs one value bit with 0x1000. For example, dirty 0x20 matches 0x1020
        // through its own bit, a full refresh with 0x1000 matches through the shared bit, and
        // dirty 0x40 does not match.
        if ((dirtyFlags & 0x1020L) != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // static values, only bound on full invalidation
            this.autoUploadDestination.setShowBottomDivider(false);
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(R.string.edit));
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
        if ((dirtyFlags & 0x1800L) != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            this.createDateAsModifiedDate.setSwitchHandler(useCreateDateAsModifiedDateSwitchHandler);
        }
        if ((dirtyFlags & 0x1010L) != 0) {
            this.folderStruct.setClickHandler(folderStructClickHandler);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            this.folderStruct.setSubTitle(folderStructString);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            this.namingRule.setClickHandler(namingRuleClickHandler);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            this.namingRule.setSubTitle(namingRuleString);
        }
        // TextViewBindingAdapter.setText leaves the view untouched when the new text equals the
        // current text.
        if ((dirtyFlags & 0x1400L) != 0) {
            TextViewBindingAdapter.setText(this.tvSourceInfo, sourceString);
        }
        // Runs after this binding's own writes, so each included row binds the values just handed
        // to it in the same pass.
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(folderStruct);
        executeBindingsOn(namingRule);
        executeBindingsOn(createDateAsModifiedDate);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): autoUploadDestination
        flag 1 (0x2L): folderStruct
        flag 2 (0x4L): namingRule
        flag 3 (0x8L): createDateAsModifiedDate
        flag 4 (0x10L): folderStructClickHandler
        flag 5 (0x20L): destClickHandler
        flag 6 (0x40L): folderStructString
        flag 7 (0x80L): namingRuleClickHandler
        flag 8 (0x100L): namingRuleString
        flag 9 (0x200L): useCreateDateAsModifiedDateSwitchHandler
        flag 10 (0x400L): sourceString
        flag 11 (0x800L): destString
        flag 12 (0x1000L): null
    flag mapping end*/
}
