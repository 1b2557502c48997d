/*
 * Binds the auto-upload settings layout: a root LinearLayout with a source-info TextView, a remove
 * TextView and two included rows, one for the destination path and one for the conflict policy.
 * Six of the eight setters record their own bit in mDirtyFlags and request a rebind;
 * executeBindings snapshots and clears the bits, then updates each view whose mask matched. Bit
 * 0x400, set by invalidateAll, is part of every mask and also writes the rows' fixed titles,
 * action label and dividers. The remove click handler reaches its view through a reusable
 * OnClickListenerImpl, and both includes run their own bindings at the end of each pass.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class SettingAutoUploadFolderSettedBindingImpl extends SettingAutoUploadFolderSettedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: the root at 0, tvSourceInfo at 1, tvRemoveAutoUploadSetting at 2, and the
        // two includes registered under the root at 3 and 4, matching the constructor's casts.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_item_with_action_hint", "setting_base_item"},
            new int[] {3, 4},
            new int[] {R.layout.setting_base_item_with_action_hint, R.layout.setting_base_item});
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    private OnClickListenerImpl mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener;

    public SettingAutoUploadFolderSettedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor's casts depend on mapBindings filling the array in that index
        // order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadFolderSettedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives observed slots 0 and 1, which onFieldChange maps to the
        // destination and conflict-policy includes.
        super(bindingComponent, root, 2
            , (SettingBaseItemBinding) bindings[4]
            , (SettingBaseItemWithActionHintBinding) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        setContainedBinding(this.autoUploadConflictPolicy);
        setContainedBinding(this.autoUploadDestination);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRemoveAutoUploadSetting.setTag(null);
        this.tvSourceInfo.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with 0x400, which selects every branch of the first
        // pass because each mask includes 0x400.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops pending per-variable bits; 0x400 alone matches every mask, so
                // no view is skipped.
                mDirtyFlags = 0x400L;
        }
        autoUploadDestination.invalidateAll();
        autoUploadConflictPolicy.invalidateAll();
        // Both includes are invalidated first so the one scheduled pass covers them and this
        // binding.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work makes the whole binding report pending, even when this
        // binding's own bits are clear.
        if (autoUploadDestination.hasPendingBindings()) {
            return true;
        }
        if (autoUploadConflictPolicy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Eight ids are recognised; any other id returns false, and a value of the wrong type
        // fails its cast.
        boolean variableSet = true;
        if (17 == variableId) {
            setAutoUploadRuleString((String) variable);
        }
        else if (61 == variableId) {
            setDestClickHandler((ClickHandler) variable);
        }
        else if (16 == variableId) {
            setAutoUploadRuleClickHandler((ClickHandler) variable);
        }
        else if (46 == variableId) {
            setConflictPolicyClickHandler((ClickHandler) variable);
        }
        else if (192 == variableId) {
            setRemoveSettingClickHandler((ClickHandler) variable);
        }
        else if (47 == variableId) {
            setConflictPolicyString((String) variable);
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
    public void setAutoUploadRuleString(@Nullable String AutoUploadRuleString) {
        this.mAutoUploadRuleString = AutoUploadRuleString;
    }
    @Override
    public void setDestClickHandler(@Nullable ClickHandler DestClickHandler) {
        this.mDestClickHandler = DestClickHandler;
        synchronized(this) {
            // Bit 0x8, matched by mask 0x408, pushes the handler to the destination row.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadRuleClickHandler(@Nullable ClickHandler AutoUploadRuleClickHandler) {
        this.mAutoUploadRuleClickHandler = AutoUploadRuleClickHandler;
    }
    @Override
    public void setConflictPolicyClickHandler(@Nullable ClickHandler ConflictPolicyClickHandler) {
        this.mConflictPolicyClickHandler = ConflictPolicyClickHandler;
        synchronized(this) {
            // Bit 0x20, matched by mask 0x420, pushes the handler to the conflict-policy row.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setRemoveSettingClickHandler(@Nullable ClickHandler RemoveSettingClickHandler) {
        this.mRemoveSettingClickHandler = RemoveSettingClickHandler;
        synchronized(this) {
            // Bit 0x40, matched by mask 0x440, rebuilds the click listener on
            // tvRemoveAutoUploadSetting.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(192);
        super.requestRebind();
    }
    @Override
    public void setConflictPolicyString(@Nullable String ConflictPolicyString) {
        this.mConflictPolicyString = ConflictPolicyString;
        synchronized(this) {
            // Bit 0x80, matched by mask 0x480, sets the conflict-policy row's subtitle.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setSourceString(@Nullable String SourceString) {
        this.mSourceString = SourceString;
        synchronized(this) {
            // Bit 0x100, matched by mask 0x500, writes tvSourceInfo.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(289);
        super.requestRebind();
    }
    @Override
    public void setDestString(@Nullable String DestString) {
        this.mDestString = DestString;
        synchronized(this) {
            // Bit 0x200, matched by mask 0x600, sets the destination row's subtitle.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
        // Both includes receive the owner so their observers follow the same lifecycle as this
        // binding.
        autoUploadConflictPolicy.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot ids follow the local field count of 2 set in the constructor.
            case 0 :
                return onChangeAutoUploadDestination((SettingBaseItemWithActionHintBinding) object, fieldId);
            case 1 :
                return onChangeAutoUploadConflictPolicy((SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bits 0x1 and 0x2 belong to no mask in executeBindings; they only make
                    // hasPendingBindings report true until the next pass clears every bit.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoUploadConflictPolicy(SettingBaseItemBinding AutoUploadConflictPolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot then clear under the lock, so a setter that runs during the pass sets its
            // bit for the following pass rather than losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClickHandler destClickHandler = mDestClickHandler;
        ClickHandler conflictPolicyClickHandler = mConflictPolicyClickHandler;
        ClickHandler removeSettingClickHandler = mRemoveSettingClickHandler;
        String conflictPolicyString = mConflictPolicyString;
        String sourceString = mSourceString;
        String destString = mDestString;
        long dirtyFlagsDirty = dirtyFlags;
        // Each mask pairs one variable bit with 0x400; after only setConflictPolicyString and
        // setSourceString, dirty is 0x180, so just 0x480 and 0x500 match and only the conflict
        // subtitle and tvSourceInfo are written.
        long conflictPolicyClickHandlerXDirty = dirtyFlagsDirty & 0x420L;
        long conflictPolicyStringXDirty = dirtyFlagsDirty & 0x480L;
        long sourceStringXDirty = dirtyFlagsDirty & 0x500L;
        long destStringXDirty = dirtyFlagsDirty & 0x600L;
        long destClickHandlerXDirty = dirtyFlagsDirty & 0x408L;
        long removeSettingClickHandlerXDirty = dirtyFlagsDirty & 0x440L;
        // set only after invalidateAll
        long remainderXDirty1 = dirtyFlagsDirty & 0x400L;
        // Stays null unless a non-null remove handler is present, so a null handler clears the
        // listener on the view.
        View.OnClickListener tvRemoveAutoUploadSettingAndroidViewViewOnClickListenerOnClickViewNull = null;

        if (conflictPolicyClickHandlerXDirty != 0) {
            this.autoUploadConflictPolicy.setClickHandler(conflictPolicyClickHandler);
        }
        // Only a full invalidation reaches this block; variable changes never rewrite the titles,
        // action label or divider state.
        if (remainderXDirty1 != 0) {
            this.autoUploadConflictPolicy.setShowBottomDivider(false);
            this.autoUploadConflictPolicy.setTitle(getRoot().getResources().getString(R.string.upload_confilc));
            this.autoUploadDestination.setShowBottomDivider(false);
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(R.string.edit));
        }
        if (conflictPolicyStringXDirty != 0) {
            this.autoUploadConflictPolicy.setSubTitle(conflictPolicyString);
        }
        if (destClickHandlerXDirty != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        if (destStringXDirty != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if (removeSettingClickHandlerXDirty != 0) {
            // A null handler installs a null listener instead of a wrapper, so onClick is never
            // reached with a missing handler.
            if((removeSettingClickHandler) == (null)){
                tvRemoveAutoUploadSettingAndroidViewViewOnClickListenerOnClickViewNull = (View.OnClickListener) null;
            }
            else{
                // The wrapper is created once and reused; later passes only swap the handler it
                // holds.
                if(mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener == null){
                    mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                tvRemoveAutoUploadSettingAndroidViewViewOnClickListenerOnClickViewNull = mRemoveSettingClickHandlerOnClickAndroidViewViewOnClickListener.setValue(removeSettingClickHandler);
            }

            // Called after either branch, so a handler change, including a change to null, reaches
            // the view.
            CustomBindingsKt.setOnSingleClickListener(this.tvRemoveAutoUploadSetting, tvRemoveAutoUploadSettingAndroidViewViewOnClickListenerOnClickViewNull);
        }
        if (sourceStringXDirty != 0) {
            TextViewBindingAdapter.setText(this.tvSourceInfo, sourceString);
        }
        // The includes run after their inputs were set above, so they bind this pass's values,
        // destination first and conflict policy second.
        executeBindingsOn(autoUploadDestination);
        executeBindingsOn(autoUploadConflictPolicy);
    }
    // starts fully dirty so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;

    // Forwards view clicks to the bound ClickHandler
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * Held by the single wrapper instance, this is replaced in place whenever the remove
         * handler changes.
         */
        private ClickHandler value;

        /**
         * Returning null for a null handler lets the caller pass the result straight to the view,
         * leaving it with no listener.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Dereferences the stored handler; setValue hands this listener out only when that
            // handler was non-null.
            this.value.onClick(view);
        }
    }
}
