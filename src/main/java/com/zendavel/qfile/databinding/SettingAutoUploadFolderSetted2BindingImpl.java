/*
 * Binds a settings row layout whose root LinearLayout holds a source-info TextView and one
 * included destination row, pushing string and click-handler variables into them. Each of the
 * three setters that affect the views (destination handler, source string, destination string)
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings later snapshots and clears
 * those bits and updates only the views whose mask matched. invalidateAll sets a dedicated bit
 * that every mask contains, so a full pass also writes the fixed title, action text and divider
 * state.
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

public class SettingAutoUploadFolderSetted2BindingImpl extends SettingAutoUploadFolderSetted2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for three bound views; the include is registered under the root at index 0 and
        // lands at index 2 of the bindings array, which the constructor casts to the included
        // binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"setting_base_item_with_action_hint"},
            new int[] {2},
            new int[] {R.layout.setting_base_item_with_action_hint});
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;

    public SettingAutoUploadFolderSetted2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an array of three entries, and the private
        // constructor's casts depend on that index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingAutoUploadFolderSetted2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, giving one observed slot, id 0, which onFieldChange
        // treats as the included destination row.
        super(bindingComponent, root, 1
            , (SettingBaseItemWithActionHintBinding) bindings[2]
            , (TextView) bindings[1]
            );
        setContainedBinding(this.autoUploadDestination);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSourceInfo.setTag(null);
        setRootTag(root);
        // In the constructor this replaces the all-ones initial value with 0x80, which still gives
        // a full first pass because each mask in executeBindings includes 0x80.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending per-variable bits are dropped; 0x80 alone
                // already selects every branch of executeBindings.
                mDirtyFlags = 0x80L;
        }
        // Also invalidates the include so its own pending work is redone, and requestRebind then
        // schedules the pass.
        autoUploadDestination.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checks the include too, so a clean parent with a dirty child still reports pending work.
        if (autoUploadDestination.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids fall through and return false; a value of the wrong type for a known id
        // fails its cast with ClassCastException.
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
        else if (192 == variableId) {
            setRemoveSettingClickHandler((ClickHandler) variable);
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
            // Bit 0x4 is matched by mask 0x84 in executeBindings, which pushes this handler to the
            // destination row.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setAutoUploadRuleClickHandler(@Nullable ClickHandler AutoUploadRuleClickHandler) {
        this.mAutoUploadRuleClickHandler = AutoUploadRuleClickHandler;
    }
    @Override
    public void setRemoveSettingClickHandler(@Nullable ClickHandler RemoveSettingClickHandler) {
        this.mRemoveSettingClickHandler = RemoveSettingClickHandler;
    }
    @Override
    public void setSourceString(@Nullable String SourceString) {
        this.mSourceString = SourceString;
        synchronized(this) {
            // Bit 0x20 is matched by mask 0xa0, which writes sourceString into tvSourceInfo.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(289);
        super.requestRebind();
    }
    @Override
    public void setDestString(@Nullable String DestString) {
        this.mDestString = DestString;
        synchronized(this) {
            // Bit 0x40 is matched by mask 0xc0; if only this setter ran since the last pass, dirty
            // is 0x40, so 0x40 & 0xc0 is nonzero and setSubTitle runs while the 0x84 and 0xa0
            // branches are skipped.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to the include so its observers follow the same lifecycle as this
        // binding.
        autoUploadDestination.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field, matching the count of 1 passed to the
                // constructor.
                return onChangeAutoUploadDestination((SettingBaseItemWithActionHintBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAutoUploadDestination(SettingBaseItemWithActionHintBinding AutoUploadDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is tested by no mask in executeBindings; it only makes
                    // hasPendingBindings report true until the next pass clears every bit.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass sets its bit
            // for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once after the lock; these locals are the values this pass writes.
        ClickHandler destClickHandler = mDestClickHandler;
        String sourceString = mSourceString;
        String destString = mDestString;
        long dirtyFlagsDirty = dirtyFlags;
        long destStringXDirty = dirtyFlagsDirty & 0xc0L;
        long remainderXDirty = dirtyFlagsDirty & 0x84L;
        // set only after invalidateAll
        long remainderXDirty1 = dirtyFlagsDirty & 0x80L;
        long tvSourceInfoTextDirty = dirtyFlagsDirty & 0xa0L;

        if (remainderXDirty != 0) {
            this.autoUploadDestination.setClickHandler(destClickHandler);
        }
        // Runs only when 0x80 was set, so the title, action label and hidden divider are written
        // once per full invalidation rather than on every variable change.
        if (remainderXDirty1 != 0) {
            this.autoUploadDestination.setShowBottomDivider(false);
            // Strings are looked up through the root view's Resources, so they follow that view's
            // current configuration.
            this.autoUploadDestination.setTitle(getRoot().getResources().getString(R.string.str_destination_path));
            this.autoUploadDestination.setAction(getRoot().getResources().getString(R.string.edit));
        }
        if (destStringXDirty != 0) {
            this.autoUploadDestination.setSubTitle(destString);
        }
        if (tvSourceInfoTextDirty != 0) {
            TextViewBindingAdapter.setText(this.tvSourceInfo, sourceString);
        }
        // Runs the include's pending bindings after its inputs were set above, so it sees this
        // pass's values.
        executeBindingsOn(autoUploadDestination);
    }
    // starts fully dirty so the first pass binds everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
