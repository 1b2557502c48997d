/*
 * Binds one folder's auto-upload settings: four included setting rows (source, destination, rule,
 * conflict policy) and a remove TextView. Each setter stores its value, ORs one bit into
 * mDirtyFlags, notifies observers and requests a rebind. executeBindings later takes and clears
 * those bits under the lock, then pushes only the changed values into the rows and the TextView.
 * Every test mask also includes 0x4000, the bit invalidateAll sets, so the first pass writes
 * everything. Access to mDirtyFlags always happens inside synchronized(this).
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class SettingAutoUploadFolderSettingBindingImpl extends SettingAutoUploadFolderSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six binding slots: slot 0 is the root LinearLayout, slot 1 is the remove TextView, and
        // slots 2 to 5 are the included rows.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        // The four layouts are included inside the view in slot 0; slots 2 and 3 use the
        // action-hint row layout, and slots 4 and 5 use the plain row layout.
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_item_with_action_hint", "setting_base_item_with_action_hint", "setting_base_item", "setting_base_item"},
            new int[] {2, 3, 4, 5},
            new int[] {R.layout.setting_base_item_with_action_hint, R.layout.setting_base_item_with_action_hint,
                R.layout.setting_base_item, R.layout.setting_base_item});
        // Null means no extra views are looked up by id; every bound view comes from the slots
        // filled above.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener;

    public SettingAutoUploadFolderSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the already inflated root and fills a six-slot array, using the
        // include table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadFolderSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local fields watched for changes; it matches cases 0 to 3 in
        // onFieldChange. The include bindings from slots 2 to 5 and the TextView from slot 1 are
        // handed to the superclass.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Registers each row as a child binding, so a rebind that a row requests is routed through
        // this binding.
        setContainedBinding(this.autoUploadConflictPolicy);
        setContainedBinding(this.autoUploadDestination);
        setContainedBinding(this.autoUploadRule);
        setContainedBinding(this.autoUploadSource);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views.
        this.mboundView0.setTag(null);
        this.tvRemoveAutoUploadSetting.setTag(null);
        // Stores this binding on the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Schedules the first full bind, which sets titles, actions and dividers as well as every
        // variable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4000 marks a full rebind
                mDirtyFlags = 0x4000L;
        }
        // Invalidates the children too, so their own full bind runs when executeBindingsOn is
        // called for them in the same pass.
        autoUploadSource.invalidateAll();
        autoUploadDestination.invalidateAll();
        autoUploadRule.invalidateAll();
        autoUploadConflictPolicy.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first; after that, any child that is still pending makes the
            // whole layout pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (autoUploadSource.hasPendingBindings()) {
            return true;
        }
        if (autoUploadDestination.hasPendingBindings()) {
            return true;
        }
        if (autoUploadRule.hasPendingBindings()) {
            return true;
        }
        if (autoUploadConflictPolicy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each known variable id goes to exactly one setter. Unknown ids return false, so the
        // caller can tell that the variable does not belong to this layout. A value of the wrong
        // type fails at the cast.
        boolean variableSet = true;
        if (17 == variableId) {
            setAutoUploadRuleString((String) variable);
        }
        else if (57 == variableId) {
            setDestClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (16 == variableId) {
            setAutoUploadRuleClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (267 == variableId) {
            setSourceClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (43 == variableId) {
            setConflictPolicyClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (181 == variableId) {
            setRemoveSettingClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (44 == variableId) {
            setConflictPolicyString((String) variable);
        }
        else if (241 == variableId) {
            setShowRemoteBtn((Boolean) variable);
        }
        else if (269 == variableId) {
            setSourceString((String) variable);
        }
        else if (58 == variableId) {
            setDestString((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAutoUploadRuleString(@Nullable String AutoUploadRuleString) {
        // The value is stored before the flag is set, so a pass that sees bit 0x10 reads the new
        // string; 0x4010 in executeBindings then updates only the rule subtitle.
        this.mAutoUploadRuleString = AutoUploadRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setDestClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler DestClickHandler) {
        // Bit 0x20 is matched by mask 0x4020, which rewires only the destination row's click
        // handler.
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadRuleClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler AutoUploadRuleClickHandler) {
        // Bit 0x40 is matched by mask 0x4040 and touches only the rule row's click handler.
        this.mAutoUploadRuleClickHandler = AutoUploadRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setSourceClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler SourceClickHandler) {
        // Bit 0x80 is matched by mask 0x4080 and touches only the source row's click handler.
        this.mSourceClickHandler = SourceClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(267);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ConflictPolicyClickHandler) {
        // Bit 0x100 is matched by mask 0x4100 and touches only the conflict policy row's click
        // handler.
        this.mConflictPolicyClickHandler = ConflictPolicyClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }
    @Override
    public void setRemoveSettingClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler RemoveSettingClickHandler) {
        // Bit 0x200 is matched by mask 0x4200, which rebuilds the remove TextView's click
        // listener.
        this.mRemoveSettingClickHandler = RemoveSettingClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(181);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyString(@Nullable String ConflictPolicyString) {
        // Bit 0x400 is matched by mask 0x4400 and updates the conflict policy subtitle.
        this.mConflictPolicyString = ConflictPolicyString;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setShowRemoteBtn(@Nullable Boolean ShowRemoteBtn) {
        // Bit 0x800 is matched by mask 0x4800, which recomputes and applies the remove TextView's
        // visibility.
        this.mShowRemoteBtn = ShowRemoteBtn;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(241);
        super.requestRebind();
    }
    @Override
    public void setSourceString(@Nullable String SourceString) {
        // Bit 0x1000 is matched by mask 0x5000, which updates the source subtitle.
        this.mSourceString = SourceString;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(269);
        super.requestRebind();
    }
    @Override
    public void setDestString(@Nullable String DestString) {
        // Bit 0x2000 is matched by mask 0x6000, which updates the destination subtitle.
        this.mDestString = DestString;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner to every included row, so their lifecycle-aware observers follow the
        // same owner as this layout.
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadSource.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        autoUploadRule.setLifecycleOwner(lifecycleOwner);
        autoUploadConflictPolicy.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 3 identify the four watched rows; any other id is not watched here
        // and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAutoUploadSource((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 1 :
                return onChangeAutoUploadDestination((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 2 :
                return onChangeAutoUploadConflictPolicy((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 3 :
                return onChangeAutoUploadRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutoUploadSource(SettingBaseItemWithActionHintBinding AutoUploadSource, int fieldId) {
        // fieldId 0 is the data binding id for the whole object changing. Returning true tells the
        // framework to schedule a rebind; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        // Same rule as the source row, using bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicy(SettingBaseItemBinding AutoUploadConflictPolicy, int fieldId) {
        // Same rule as the source row, using bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadRule(SettingBaseItemBinding AutoUploadRule, int fieldId) {
        // Same rule as the source row, using bit 0x8.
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
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step. A setter that runs during the
        // binding sets a fresh bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals once, so each value stays the same for the whole pass.
        java.lang.String autoUploadRuleString = mAutoUploadRuleString;
        com.zendavel.qfile.ui.databind.ClickHandler destClickHandler = mDestClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler autoUploadRuleClickHandler = mAutoUploadRuleClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler sourceClickHandler = mSourceClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler conflictPolicyClickHandler = mConflictPolicyClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler removeSettingClickHandler = mRemoveSettingClickHandler;
        java.lang.String conflictPolicyString = mConflictPolicyString;
        java.lang.Boolean showRemoteBtn = mShowRemoteBtn;
        java.lang.String sourceString = mSourceString;
        java.lang.String destString = mDestString;
        android.view.View.OnClickListener tvRemoveAutoUploadSettingAndroidViewViewOnClickListener = null;
        int tvRemoveAutoUploadSettingAndroidViewViewVISIBLEViewGONE = 0;
        boolean showRemoteBtn1 = false;

        // One OnClickListenerImpl is created lazily and then reused. If the handler is null, the
        // listener stays null, and the TextView later gets a null listener.
        if ((dirtyFlags & 0x4200L) != 0) {
                if (removeSettingClickHandler != null) {
                    // read removeSettingClickHandler::onClick
                    tvRemoveAutoUploadSettingAndroidViewViewOnClickListener = (mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener == null ? (mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener).setValue(removeSettingClickHandler);
                }
        }
        // safeUnbox turns a null Boolean into false. For example, if showRemoteBtn is null, the
        // result is false and the remove TextView becomes GONE.
        if ((dirtyFlags & 0x4800L) != 0) {
                    // read safeUnbox(showRemoteBtn)
                    showRemoteBtn1 = androidx.databinding.ViewDataBinding.safeUnbox(showRemoteBtn);
                if((dirtyFlags & 0x4800L) != 0) {
                    if(showRemoteBtn1) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                // read safeUnbox(showRemoteBtn) ? View.VISIBLE : View.GONE
                tvRemoveAutoUploadSettingAndroidViewViewVISIBLEViewGONE = (showRemoteBtn1) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }

        // Fixed titles, dividers, actions and editable flags depend on no variable, so they are
        // written only on a full rebind.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.autoUploadConflictPolicy.setShowBottomDivider(true);
            this.autoUploadConflictPolicy.setTitle(getRoot().getResources().getString(R.string.upload_confilc));
            this.autoUploadConflictPolicy.setEditable(true);
            this.autoUploadDestination.setShowBottomDivider(true);
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(R.string.edit));
            this.autoUploadRule.setShowBottomDivider(true);
            this.autoUploadRule.setTitle(getRoot().getResources().getString(R.string.upload_policy));
            this.autoUploadRule.setEditable(true);
            this.autoUploadSource.setShowBottomDivider(true);
            this.autoUploadSource.setTitle(getRoot().getResources().getString(R.string.str_source));
            this.autoUploadSource.setAction(getRoot().getResources().getString(R.string.edit));
        }
        // Each mask ORs 0x4000 with one variable bit; for example, 0x4400 fires when the conflict
        // policy string changes or on a full rebind.
        if ((dirtyFlags & 0x4400L) != 0) {

                this.autoUploadConflictPolicy.setSubTitle(conflictPolicyString);
        }
        if ((dirtyFlags & 0x4100L) != 0) {
            this.autoUploadConflictPolicy.setClickHandler(conflictPolicyClickHandler);
        }
        if ((dirtyFlags & 0x4020L) != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        if ((dirtyFlags & 0x4040L) != 0) {
            this.autoUploadRule.setClickHandler(autoUploadRuleClickHandler);
        }
        if ((dirtyFlags & 0x4010L) != 0) {

                this.autoUploadRule.setSubTitle(autoUploadRuleString);
        }
        if ((dirtyFlags & 0x4080L) != 0) {
            this.autoUploadSource.setClickHandler(sourceClickHandler);
        }
        if ((dirtyFlags & 0x5000L) != 0) {
                this.autoUploadSource.setSubTitle(sourceString);
        }
        if ((dirtyFlags & 0x6000L) != 0) {
                this.autoUploadDestination.setSubTitle(destString);
        }
        if ((dirtyFlags & 0x4800L) != 0) {
            this.tvRemoveAutoUploadSetting.setVisibility(tvRemoveAutoUploadSettingAndroidViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4200L) != 0) {
            // Uses the project's single-click binding adapter instead of setting the listener
            // directly.
            CustomBindingsKt.setOnSingleClickListener(this.tvRemoveAutoUploadSetting, tvRemoveAutoUploadSettingAndroidViewViewOnClickListener);
        }
        // Children run after all their inputs have been set above, so the new values render in
        // this same pass.
        executeBindingsOn(autoUploadSource);
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(autoUploadRule);
        executeBindingsOn(autoUploadConflictPolicy);
    }
    // Listener Stub Implementations

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that the current click delegates to; setValue replaces it on every rebind.
         */
        private ClickHandler value;
        /**
         * Returns null for a null handler, so the caller installs no listener instead of one that
         * would call into a null value.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only reached for a non-null value, because setValue hands out this listener only in
            // that case.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
