/*
 * Implements the auto-upload folder settings binding by recording in a bit mask which values
 * changed, then applying only those to the three included rows on the next binding pass. Setters
 * store a value, set their bit, notify observers of the variable id and request a rebind.
 * executeBindings later snapshots and clears the mask under the lock. It then pushes the changed
 * subtitles and click handlers into the rows and flushes each row's own pending bindings. A full
 * invalidation sets bit 0x200, which applies the fixed titles, dividers and action labels and also
 * reapplies every variable.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingAutoUploadFolderSetting2BindingImpl extends SettingAutoUploadFolderSetting2Binding {

    /**
     * Describes the three layouts included under root index 0. Slots 1 and 2 use the action-hint
     * row layout and slot 3 the plain row layout. sViewsWithIds is null, so no other views are
     * looked up by id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 4 to match the four slots mapBindings fills: the root at 0 and the included rows
        // at 1 to 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_item_with_action_hint", "setting_base_item_with_action_hint", "setting_base_item"},
            new int[] {1, 2, 3},
            new int[] {com.zendavel.qfile.R.layout.setting_base_item_with_action_hint,
                com.zendavel.qfile.R.layout.setting_base_item_with_action_hint,
                com.zendavel.qfile.R.layout.setting_base_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SettingAutoUploadFolderSetting2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns four entries, which the private
        // constructor casts to their row types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadFolderSetting2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: slot 2 is the destination, 3 the rule and 1 the
        // source, matching the include indexes in sIncludes. The 3 reserves observable local
        // fields 0 to 2 for these rows, which are the ids onFieldChange switches on.
        super(bindingComponent, root, 3
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[3]
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[1]
            );
        // Registers each row as contained in this binding, so the rows rebind through this one.
        setContainedBinding(this.autoUploadDestination);
        setContainedBinding(this.autoUploadRule);
        setContainedBinding(this.autoUploadSource);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass fills in the titles and all variables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. 0x200 alone already makes every block in
                // executeBindings run, because every mask tested there includes it.
                mDirtyFlags = 0x200L;
        }
        // The rows are invalidated as well, because they track their own dirty state apart from
        // this mask.
        autoUploadSource.invalidateAll();
        autoUploadDestination.invalidateAll();
        autoUploadRule.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding or any included row still has work. The rows are checked after the lock
     * is released.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        return false;
    }

    /**
     * Dispatches a variable id to the matching setter; each id is the same one that setter passes
     * to notifyPropertyChanged. Any other id returns false and changes nothing. The value is cast
     * without a check, so a wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (17 == variableId) {
            setAutoUploadRuleString((java.lang.String) variable);
        }
        else if (61 == variableId) {
            setDestClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (16 == variableId) {
            setAutoUploadRuleClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (287 == variableId) {
            setSourceClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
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

    /**
     * Every setter follows the same order: store the field, OR its bit under the lock, notify
     * listeners of the id, then request a rebind. Here the bit is 0x8 and the id is 17.
     */
    @Override
    public void setAutoUploadRuleString(@Nullable java.lang.String AutoUploadRuleString) {
        this.mAutoUploadRuleString = AutoUploadRuleString;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setDestClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler DestClickHandler) {
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadRuleClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler AutoUploadRuleClickHandler) {
        this.mAutoUploadRuleClickHandler = AutoUploadRuleClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setSourceClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler SourceClickHandler) {
        this.mSourceClickHandler = SourceClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(287);
        super.requestRebind();
    }
    @Override
    public void setSourceString(@Nullable java.lang.String SourceString) {
        this.mSourceString = SourceString;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(289);
        super.requestRebind();
    }
    @Override
    public void setDestString(@Nullable java.lang.String DestString) {
        this.mDestString = DestString;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    /**
     * Passes the owner down so LiveData inside the included rows observes the same lifecycle as
     * this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadSource.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        autoUploadRule.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed local field changes. Local ids 0, 1 and 2 are the source,
     * destination and rule rows. A true result makes the base class schedule a rebind; an unknown
     * id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAutoUploadSource((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 1 :
                return onChangeAutoUploadDestination((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
            case 2 :
                return onChangeAutoUploadRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutoUploadSource(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadSource, int fieldId) {
        // Only field id 0 counts; any other property id from the row returns false and marks
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadRule(com.zendavel.qfile.databinding.SettingBaseItemBinding AutoUploadRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared in one locked step. A setter that runs during this pass
        // therefore sets bits for the next pass, and they are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals, so every update in this pass uses one consistent set
        // of values.
        java.lang.String autoUploadRuleString = mAutoUploadRuleString;
        com.zendavel.qfile.ui.databind.ClickHandler destClickHandler = mDestClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler autoUploadRuleClickHandler = mAutoUploadRuleClickHandler;
        com.zendavel.qfile.ui.databind.ClickHandler sourceClickHandler = mSourceClickHandler;
        java.lang.String sourceString = mSourceString;
        java.lang.String destString = mDestString;

        // The fixed content is applied only on a full invalidation. That covers titles from string
        // resources, bottom dividers, the rule row marked editable, and edit actions on source and
        // destination.
        if ((dirtyFlags & 0x200L) != 0) {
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
        // Each remaining mask is 0x200 plus one variable bit. For example, after setDestString
        // alone the snapshot is 0x100. The 0x300 test matches, so the destination subtitle is
        // updated, while 0x210 misses, so its click handler is left as it is.
        if ((dirtyFlags & 0x210L) != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if ((dirtyFlags & 0x220L) != 0) {
            this.autoUploadRule.setClickHandler(autoUploadRuleClickHandler);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            this.autoUploadRule.setSubTitle(autoUploadRuleString);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            this.autoUploadSource.setClickHandler(sourceClickHandler);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            this.autoUploadSource.setSubTitle(sourceString);
        }
        // The rows are flushed after their values are set, so the new titles and handlers reach
        // their views in this same pass.
        executeBindingsOn(autoUploadSource);
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(autoUploadRule);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): autoUploadSource
        flag 1 (0x2L): autoUploadDestination
        flag 2 (0x4L): autoUploadRule
        flag 3 (0x8L): autoUploadRuleString
        flag 4 (0x10L): destClickHandler
        flag 5 (0x20L): autoUploadRuleClickHandler
        flag 6 (0x40L): sourceClickHandler
        flag 7 (0x80L): sourceString
        flag 8 (0x100L): destString
        flag 9 (0x200L): null
    flag mapping end*/
}
