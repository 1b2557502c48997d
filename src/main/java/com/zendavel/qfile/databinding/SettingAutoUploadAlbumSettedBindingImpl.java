/*
 * Binds the auto-upload album settings screen: a root LinearLayout holding two text views and five
 * included setting rows, fed by eleven nullable values (five strings, five click handlers and one
 * switch handler). Each setter stores its value, ORs one bit into mDirtyFlags, announces the
 * property id and asks for a rebind. executeBindings later takes and clears the flags under the
 * lock, pushes only the values whose bit is set into the rows and views, then runs the rows' own
 * pending bindings. Bit 0x10000, set by invalidateAll, marks everything dirty and also writes the
 * fixed titles and options. invalidateAll, hasPendingBindings and setLifecycleOwner are forwarded
 * to all five included rows.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class SettingAutoUploadAlbumSettedBindingImpl extends SettingAutoUploadAlbumSettedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The eight matches the size of the array mapBindings fills. setIncludes(0, ...) says the
        // include tags inside the view at index 0 are placed in slots 3 to 7, each paired with the
        // layout name and layout id in the same position.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_item_with_action_hint", "setting_base_item", "setting_base_item", "setting_base_item", "setting_base_two_line_switch"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item_with_action_hint,
                com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_two_line_switch});
        // No view is found by id alone; every bound view comes from a layout tag or an include, so
        // mapBindings gets a null id table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Reused wrapper for the remove-setting handler. It is created lazily in executeBindings the
     * first time a non-null handler arrives, and later passes only refill it.
     */
    private OnClickListenerImpl mRemoveSettingClickListener;
    // every flag set until the first bind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills an eight-slot array with the root layout, the two text
     * views and the five included bindings, which the private constructor then unpacks.
     */
    public SettingAutoUploadAlbumSettedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadAlbumSettedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the count of observed local fields, one per included row; these are the ids 0
        // to 4 that onFieldChange switches on. Array slots: 0 is the root LinearLayout, 1 and 2
        // the text views, 3 to 7 the included rows.
        super(bindingComponent, root, 5
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Each included row is registered as a child so this binding can drive its rebinds; this
        // has to happen before invalidateAll, which calls into the children.
        setContainedBinding(this.autoUploadConflictPolicy);
        setContainedBinding(this.autoUploadDestination);
        setContainedBinding(this.createDateAsModifiedDate);
        setContainedBinding(this.folderStruct);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags used while mapping views are cleared to null once the views are found.
        this.mboundView0.setTag(null);
        setContainedBinding(this.namingRule);
        this.tvRemoveAutoUploadSetting.setTag(null);
        this.tvSourceInfo.setTag(null);
        setRootTag(root);
        // Forces the first pass to apply every value and the fixed titles, since no setter has run
        // yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x10000 is the all-dirty bit and is part of every mask
                // in executeBindings, so it already covers the per-variable bits.
                mDirtyFlags = 0x10000L;
        }
        // The children are invalidated too, so their own values are rewritten when executeBindings
        // reaches executeBindingsOn.
        autoUploadDestination.invalidateAll();
        folderStruct.invalidateAll();
        autoUploadConflictPolicy.invalidateAll();
        namingRule.invalidateAll();
        createDateAsModifiedDate.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first under the lock; the children are checked outside it, and
            // the first one with pending work returns true.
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
        if (autoUploadConflictPolicy.hasPendingBindings()) {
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
        // Dispatches on the numeric property id to the matching typed setter; the cast throws
        // ClassCastException for a value of the wrong type. An id that matches no branch returns
        // false and changes nothing.
        boolean variableSet = true;
        if (88 == variableId) {
            setFolderStructClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (61 == variableId) {
            setDestClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (89 == variableId) {
            setFolderStructString((java.lang.String) variable);
        }
        else if (154 == variableId) {
            setNamingRuleClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (46 == variableId) {
            setConflictPolicyClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (155 == variableId) {
            setNamingRuleString((java.lang.String) variable);
        }
        else if (192 == variableId) {
            setRemoveSettingClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (47 == variableId) {
            setConflictPolicyString((java.lang.String) variable);
        }
        else if (327 == variableId) {
            setUseTakenDateAsModifiedDateSwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (289 == variableId) {
            setSourceString((java.lang.String) variable);
        }
        else if (62 == variableId) {
            setDestString((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFolderStructClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler FolderStructClickHandler) {
        // Every setter takes the same four steps: store the value, OR its own bit under the lock,
        // announce the change with the same id setVariable dispatches on, then schedule a rebind.
        // The bits run from 0x20 here to 0x8000 in setDestString, one per variable, in the order
        // of these setters.
        this.mFolderStructClickHandler = FolderStructClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }
    public void setDestClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler DestClickHandler) {
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    public void setFolderStructString(@Nullable String FolderStructString) {
        this.mFolderStructString = FolderStructString;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    public void setNamingRuleClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler NamingRuleClickHandler) {
        this.mNamingRuleClickHandler = NamingRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(154);
        super.requestRebind();
    }
    public void setConflictPolicyClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ConflictPolicyClickHandler) {
        this.mConflictPolicyClickHandler = ConflictPolicyClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    public void setNamingRuleString(@Nullable String NamingRuleString) {
        this.mNamingRuleString = NamingRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(155);
        super.requestRebind();
    }
    public void setRemoveSettingClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler RemoveSettingClickHandler) {
        this.mRemoveSettingClickHandler = RemoveSettingClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(192);
        super.requestRebind();
    }
    public void setConflictPolicyString(@Nullable String ConflictPolicyString) {
        this.mConflictPolicyString = ConflictPolicyString;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public void setUseTakenDateAsModifiedDateSwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler UseTakenDateAsModifiedDateSwitchHandler) {
        this.mUseTakenDateAsModifiedDateSwitchHandler = UseTakenDateAsModifiedDateSwitchHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(327);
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
        this.mDestString = DestString;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner on so all five included rows share this binding's lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        folderStruct.setLifecycleOwner(lifecycleOwner);
        autoUploadConflictPolicy.setLifecycleOwner(lifecycleOwner);
        namingRule.setLifecycleOwner(lifecycleOwner);
        createDateAsModifiedDate.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the row: 0 folderStruct, 1 namingRule, 2 createDateAsModifiedDate, 3
        // autoUploadDestination, 4 autoUploadConflictPolicy. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeFolderStruct((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 1 :
                return onChangeNamingRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 2 :
                return onChangeCreateDateAsModifiedDate((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 3 :
                return onChangeAutoUploadDestination((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 4 :
                return onChangeAutoUploadConflictPolicy((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFolderStruct(com.zendavel.qfile.databinding.SettingBaseItemBinding FolderStruct, int fieldId) {
        // Only field id 0 counts as a change; it sets bit 0x1 and returns true. The low bits 0x1
        // to 0x10 belong to the five rows in the order of the switch above.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNamingRule(com.zendavel.qfile.databinding.SettingBaseItemBinding NamingRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCreateDateAsModifiedDate(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CreateDateAsModifiedDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicy(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadConflictPolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a setter that runs during this
        // pass sets a fresh bit that the next pass picks up.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so the whole pass works from one set of values.
        com.zendavel.qfile.ui.databind.ClickHandler folderStructClickHandler = mFolderStructClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler destClickHandler = mDestClickHandler;
        java.lang.String folderStructString = mFolderStructString;
        com.zendavel.qfile.ui.databind.ClickHandler namingRuleClickHandler = mNamingRuleClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler conflictPolicyClickHandler = mConflictPolicyClickHandler;
        java.lang.String namingRuleString = mNamingRuleString;
        com.zendavel.qfile.ui.databind.ClickHandler removeSettingClickHandler = mRemoveSettingClickHandler;
        java.lang.String conflictPolicyString = mConflictPolicyString;
        com.zendavel.qfile.ui.databind.SwitchHandler useTakenDateAsModifiedDateSwitchHandler = mUseTakenDateAsModifiedDateSwitchHandler;
        java.lang.String sourceString = mSourceString;
        java.lang.String destString = mDestString;
        android.view.View.OnClickListener androidViewViewOnClickListenerRemoveSettingClickHandler = null;

        // Each mask is one variable's bit plus 0x10000, so a block runs when that variable changed
        // or after invalidateAll. Example: after only setDestString, dirtyFlags is 0x8000; 0x18000
        // & 0x8000 is non-zero, so the destination subtitle is rewritten, while 0x10040 & 0x8000
        // is zero, so its click handler is left alone.
        if ((dirtyFlags & 0x10800L) != 0) {
                // With a null handler the listener stays null, and that null is what the later
                // 0x10800 block applies to tvRemoveAutoUploadSetting.
                if (removeSettingClickHandler != null) {
                    // read removeSettingClickHandler::onClick
                    androidViewViewOnClickListenerRemoveSettingClickHandler = (((mRemoveSettingClickListener == null) ? (mRemoveSettingClickListener = new OnClickListenerImpl()) : mRemoveSettingClickListener).setValue(removeSettingClickHandler));
                }
        }
        if ((dirtyFlags & 0x10200L) != 0) {
            this.autoUploadConflictPolicy.setClickHandler(conflictPolicyClickHandler);
        }
        // Constant titles, actions, dividers and editable or enabled flags are written only on a
        // full invalidate, never on a single-variable change.
        if ((dirtyFlags & 0x10000L) != 0) {
            this.autoUploadConflictPolicy.setShowBottomDivider(false);
            this.autoUploadConflictPolicy.setTitle(getRoot().getResources().getString(R.string.upload_confilc));
            this.autoUploadConflictPolicy.setEditable(true);
            this.autoUploadDestination.setShowBottomDivider(false);
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(R.string.edit));
            this.createDateAsModifiedDate.setIsEnable(true);
            this.createDateAsModifiedDate.setTitle(getRoot().getResources().getString(R.string.change_modified_date));
            this.createDateAsModifiedDate.setSubTitle(getRoot().getResources().getString(R.string.use_create_date_as_modified_date_hint));
            this.folderStruct.setShowBottomDivider(false);
            this.folderStruct.setTitle(getRoot().getResources().getString(R.string.str_subfolder));
            this.folderStruct.setEditable(true);
            this.namingRule.setShowBottomDivider(true);
            this.namingRule.setTitle(getRoot().getResources().getString(R.string.uploaded_file_name));
        }
        if ((dirtyFlags & 0x11000L) != 0) {
            this.autoUploadConflictPolicy.setSubTitle(conflictPolicyString);
        }
        if ((dirtyFlags & 0x10040L) != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        if ((dirtyFlags & 0x18000L) != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if ((dirtyFlags & 0x12000L) != 0) {
            this.createDateAsModifiedDate.setSwitchHandler(useTakenDateAsModifiedDateSwitchHandler);
        }
        if ((dirtyFlags & 0x10020L) != 0) {
            this.folderStruct.setClickHandler(folderStructClickHandler);
        }
        if ((dirtyFlags & 0x10080L) != 0) {
            this.folderStruct.setSubTitle(folderStructString);
        }
        if ((dirtyFlags & 0x10100L) != 0) {
            this.namingRule.setClickHandler(namingRuleClickHandler);
        }
        if ((dirtyFlags & 0x10400L) != 0) {
            this.namingRule.setSubTitle(namingRuleString);
        }
        if ((dirtyFlags & 0x10800L) != 0) {
            // Uses the listener built at the top of this method; both blocks test the same mask
            // 0x10800, so the listener and the view are updated in the same pass.
            CustomBindingsKt.setOnSingleClickListener(this.tvRemoveAutoUploadSetting, androidViewViewOnClickListenerRemoveSettingClickHandler);
        }
        if ((dirtyFlags & 0x14000L) != 0) {
            // Sets tvSourceInfo's text through the data binding TextView adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSourceInfo, sourceString);
        }
        // Runs after the values above have been pushed into the rows, so each row binds with the
        // values just given to it.
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(folderStruct);
        executeBindingsOn(autoUploadConflictPolicy);
        executeBindingsOn(namingRule);
        executeBindingsOn(createDateAsModifiedDate);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Current handler; onClick forwards the clicked view to it.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * Returns this for a non-null handler and null otherwise, so clearing the handler yields
         * no listener at all.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null: this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
