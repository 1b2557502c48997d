/*
 * Concrete binding for the task info screen that drives five two-line rows from five strings. Each
 * setter stores its string, sets one bit in mDirtyFlags under the lock and requests a rebind.
 * executeBindings snapshots and clears the bits, writes row titles on a full rebind, and writes
 * each changed string as the matching row's subtitle. It also passes that string, with the row's
 * root, to QBU_CustomBindingKt.setVisibility, then runs each row's own pending bindings.
 * Invalidation, pending checks and the lifecycle owner are forwarded to all five rows.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class TaskInfoFileActionBindingImpl extends TaskInfoFileActionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine views are mapped. Index 2, the inner LinearLayout, holds five base_2line_item
        // includes placed at indices 4 to 8, and the file row is found by id at index 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2, 
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {com.zendavel.qfile.R.layout.base_2line_item,
                com.zendavel.qfile.R.layout.base_2line_item,
                com.zendavel.qfile.R.layout.base_2line_item,
                com.zendavel.qfile.R.layout.base_2line_item,
                com.zendavel.qfile.R.layout.base_2line_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_file_item, 3);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;

    public TaskInfoFileActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TaskInfoFileActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index to row: 4 is status, 5 server name, 6 source, 7 destination and 8 items. The file
        // row at index 3 is wrapped with BaseFileItemBinding.bind only if a view was found;
        // otherwise the field is null.
        super(bindingComponent, root, 5
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[7]
            , (bindings[3] != null) ? com.zendavel.qfile.databinding.BaseFileItemBinding.bind((View) bindings[3]) : null
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[4]
            );
        // Registering each two-line row as a contained binding links it to this parent.
        // includeFileItem is not registered, so the forwarding in invalidateAll,
        // hasPendingBindings and executeBindings does not reach it.
        setContainedBinding(this.destinationGroup);
        setContainedBinding(this.itemsGroup);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.serverNameGroup);
        setContainedBinding(this.sourceGroup);
        setContainedBinding(this.statusGroup);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x400 bit is kept, replacing the all-ones start value of mDirtyFlags;
                // that bit alone makes executeBindings write every title and subtitle.
                mDirtyFlags = 0x400L;
        }
        // Rows are invalidated as well, so their own views refresh in the same pass.
        statusGroup.invalidateAll();
        serverNameGroup.invalidateAll();
        sourceGroup.invalidateAll();
        destinationGroup.invalidateAll();
        itemsGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true if this binding or any row still has work, stopping at the first row that
        // does.
        if (statusGroup.hasPendingBindings()) {
            return true;
        }
        if (serverNameGroup.hasPendingBindings()) {
            return true;
        }
        if (sourceGroup.hasPendingBindings()) {
            return true;
        }
        if (destinationGroup.hasPendingBindings()) {
            return true;
        }
        if (itemsGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match those the setters pass to notifyPropertyChanged. Any other id returns
        // false and leaves all state unchanged.
        if (288 == variableId) {
            setSourceFolder((String) variable);
        }
        else if (293 == variableId) {
            setStatus((String) variable);
        }
        else if (137 == variableId) {
            setItemInfo((String) variable);
        }
        else if (202 == variableId) {
            setServerName((String) variable);
        }
        else if (63 == variableId) {
            setDestination((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSourceFolder(@Nullable String SourceFolder) {
        this.mSourceFolder = SourceFolder;
        synchronized(this) {
            // Bits 0x20 through 0x200 belong to the five strings, one each, and each mask in
            // executeBindings pairs one of them with 0x400.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(288);
        super.requestRebind();
    }
    @Override
    public void setStatus(@Nullable String Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(293);
        super.requestRebind();
    }
    @Override
    public void setItemInfo(@Nullable String ItemInfo) {
        this.mItemInfo = ItemInfo;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(137);
        super.requestRebind();
    }
    @Override
    public void setServerName(@Nullable String ServerName) {
        this.mServerName = ServerName;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(202);
        super.requestRebind();
    }
    @Override
    public void setDestination(@Nullable String Destination) {
        this.mDestination = Destination;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded to each of the five rows so they share this owner.
        super.setLifecycleOwner(lifecycleOwner);
        statusGroup.setLifecycleOwner(lifecycleOwner);
        serverNameGroup.setLifecycleOwner(lifecycleOwner);
        sourceGroup.setLifecycleOwner(lifecycleOwner);
        destinationGroup.setLifecycleOwner(lifecycleOwner);
        itemsGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot in which a row was registered: 0 is destination, 1 status, 2
        // items, 3 source and 4 server name. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDestinationGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 1 :
                return onChangeStatusGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 2 :
                return onChangeItemsGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 3 :
                return onChangeSourceGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 4 :
                return onChangeServerNameGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 of the row counts. It sets this row's low bit, which hasPendingBindings then
     * sees, and returns true, which makes the base class schedule a rebind; any other field id is
     * ignored.
     */
    private boolean onChangeDestinationGroup(Base2lineItemBinding DestinationGroup, int fieldId) {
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
    private boolean onChangeStatusGroup(Base2lineItemBinding StatusGroup, int fieldId) {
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
    private boolean onChangeItemsGroup(Base2lineItemBinding ItemsGroup, int fieldId) {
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
    private boolean onChangeSourceGroup(Base2lineItemBinding SourceGroup, int fieldId) {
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
    private boolean onChangeServerNameGroup(Base2lineItemBinding ServerNameGroup, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter racing with the pass sets new bits and
        // requests another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sourceFolder = mSourceFolder;
        java.lang.String status = mStatus;
        java.lang.String itemInfo = mItemInfo;
        java.lang.String serverName = mServerName;
        java.lang.String destination = mDestination;

        // The titles come from string resources and depend on no variable, so they are written
        // only when the full-rebind bit is set.
        if ((dirtyFlags & 0x400L) != 0) {
            // static titles, only set on a full rebind
            this.destinationGroup.setTitle(getRoot().getResources().getString(R.string.destination_folder));
            this.itemsGroup.setTitle(getRoot().getResources().getString(R.string.task_info_item));
            this.serverNameGroup.setTitle(getRoot().getResources().getString(R.string.connection_name));
            this.sourceGroup.setTitle(getRoot().getResources().getString(R.string.source_folder));
            this.statusGroup.setTitle(getRoot().getResources().getString(R.string.status));
        }
        // 0x600 is destination or full rebind. Example: after setStatus alone the flags are 0x40.
        // Since 0x40 & 0x600 is 0, the destination row is skipped, and since 0x40 & 0x440 is
        // nonzero, only the status row is rewritten.
        if ((dirtyFlags & 0x600L) != 0) {
            this.destinationGroup.setSubTitle(destination);
            QBU_CustomBindingKt.setVisibility(this.destinationGroup.getRoot(), destination);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            this.itemsGroup.setSubTitle(itemInfo);
            QBU_CustomBindingKt.setVisibility(this.itemsGroup.getRoot(), itemInfo);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            this.serverNameGroup.setSubTitle(serverName);
            QBU_CustomBindingKt.setVisibility(this.serverNameGroup.getRoot(), serverName);
        }
        if ((dirtyFlags & 0x420L) != 0) {
            this.sourceGroup.setSubTitle(sourceFolder);
            QBU_CustomBindingKt.setVisibility(this.sourceGroup.getRoot(), sourceFolder);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            this.statusGroup.setSubTitle(status);
            QBU_CustomBindingKt.setVisibility(this.statusGroup.getRoot(), status);
        }
        // Run each row's bindings now so that the titles and subtitles just set on the rows reach
        // their views in this pass rather than a later one.
        executeBindingsOn(statusGroup);
        executeBindingsOn(serverNameGroup);
        executeBindingsOn(sourceGroup);
        executeBindingsOn(destinationGroup);
        executeBindingsOn(itemsGroup);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): destinationGroup
        flag 1 (0x2L): statusGroup
        flag 2 (0x4L): itemsGroup
        flag 3 (0x8L): sourceGroup
        flag 4 (0x10L): serverNameGroup
        flag 5 (0x20L): sourceFolder
        flag 6 (0x40L): status
        flag 7 (0x80L): itemInfo
        flag 8 (0x100L): serverName
        flag 9 (0x200L): destination
        flag 10 (0x400L): invalidate all
    flag mapping end*/
}
