/*
 * Holds the data binding for a task-info screen: a scroll view with five included two-line rows
 * (status, connection name, source, destination and items) and one file item view. Callers set
 * five strings through typed setters or setVariable. Each setter stores the value, sets its own
 * dirty bit and requests a rebind. executeBindings later reads and clears the dirty bits, then
 * pushes only the changed strings into the matching row's subtitle and visibility. Row titles are
 * written only on a full invalidation. Invalidation, pending-binding checks and lifecycle owners
 * are all forwarded to the five included rows, so the card and its rows behave as one unit.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class FileactionTaskInfoBindingImpl extends FileactionTaskInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots are reserved: slots 0 to 2 hold the scroll view and two linear
        // layouts, slot 3 holds the file item view, and slots 4 to 8 hold the five base_2line_item
        // rows included inside the view at slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2, 
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {R.layout.base_2line_item, R.layout.base_2line_item, R.layout.base_2line_item, 
                R.layout.base_2line_item, R.layout.base_2line_item});
        sViewsWithIds = new SparseIntArray();
        // The view with id include_file_item is captured in slot 3 by id alone; the constructor
        // wraps it with BaseFileItemBinding.bind instead of treating it as an include.
        sViewsWithIds.put(R.id.include_file_item, 3);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public FileactionTaskInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a 9-element array from the two tables
        // above; the private constructor then reads that array by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FileactionTaskInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields are registered, one per included row, which is exactly the range of
        // localFieldId handled in onFieldChange. Slot 3 may be null, and then no file item binding
        // is created.
        super(bindingComponent, root, 5
            , (Base2lineItemBinding) bindings[7]
            , bindings[3] != null ? BaseFileItemBinding.bind((android.view.View) bindings[3]) : null
            , (Base2lineItemBinding) bindings[8]
            , (Base2lineItemBinding) bindings[5]
            , (Base2lineItemBinding) bindings[6]
            , (Base2lineItemBinding) bindings[4]
            );
        // Each included row is marked as contained so that it is tied to this binding as its
        // parent.
        setContainedBinding(this.destinationGroup);
        setContainedBinding(this.itemsGroup);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.serverNameGroup);
        setContainedBinding(this.sourceGroup);
        setContainedBinding(this.statusGroup);
        // setRootTag records this binding on the root view, and invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns rather than ORs, so all pending bits are replaced by flag 10 alone. Every
        // mask in executeBindings includes that bit, so the next pass rewrites the titles and all
        // five subtitles.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // The included rows are invalidated as well, so their own views refresh when
        // executeBindingsOn runs them.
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
        // Pending work in any included row counts as pending here, so a caller that checks this
        // card also sees work waiting in its rows.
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
        // Known variable ids are routed to their typed setters. A value that is not a String
        // throws ClassCastException at the cast, and an unknown id returns false without changing
        // any state.
        if (179 == variableId) {
            setSourceFolder((String) variable);
        }
        else if (183 == variableId) {
            setStatus((String) variable);
        }
        else if (87 == variableId) {
            setItemInfo((String) variable);
        }
        else if (124 == variableId) {
            setServerName((String) variable);
        }
        else if (40 == variableId) {
            setDestination((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSourceFolder(@Nullable String SourceFolder) {
        // The field is written before the flag is set, so any pass that sees the flag also sees
        // the new value. For example, setSourceFolder sets 0x20: in executeBindings 0x20 & 0x420
        // is nonzero while 0x20 & 0x600 is zero, so only the source row is rebound.
        this.mSourceFolder = SourceFolder;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // notifyPropertyChanged alerts observers using the same id that setVariable accepts, and
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(179);
        super.requestRebind();
    }
    @Override
    public void setStatus(@Nullable String Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(183);
        super.requestRebind();
    }
    @Override
    public void setItemInfo(@Nullable String ItemInfo) {
        this.mItemInfo = ItemInfo;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setServerName(@Nullable String ServerName) {
        this.mServerName = ServerName;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(124);
        super.requestRebind();
    }
    @Override
    public void setDestination(@Nullable String Destination) {
        this.mDestination = Destination;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the same owner to every included row keeps their lifecycle-aware observation in
        // step with this card.
        super.setLifecycleOwner(lifecycleOwner);
        statusGroup.setLifecycleOwner(lifecycleOwner);
        serverNameGroup.setLifecycleOwner(lifecycleOwner);
        sourceGroup.setLifecycleOwner(lifecycleOwner);
        destinationGroup.setLifecycleOwner(lifecycleOwner);
        itemsGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId values 0 to 4 are the included rows counted in the constructor's local
        // field count. Returning true lets the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDestinationGroup((Base2lineItemBinding) object, fieldId);
            case 1 :
                return onChangeStatusGroup((Base2lineItemBinding) object, fieldId);
            case 2 :
                return onChangeItemsGroup((Base2lineItemBinding) object, fieldId);
            case 3 :
                return onChangeSourceGroup((Base2lineItemBinding) object, fieldId);
            case 4 :
                return onChangeServerNameGroup((Base2lineItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDestinationGroup(Base2lineItemBinding DestinationGroup, int fieldId) {
        // Only fieldId 0 counts as a change and sets bit 0x1; any other id returns false and
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusGroup(Base2lineItemBinding StatusGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemsGroup(Base2lineItemBinding ItemsGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSourceGroup(Base2lineItemBinding SourceGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServerNameGroup(Base2lineItemBinding ServerNameGroup, int fieldId) {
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
        long dirtyFlags = 0;
        // Flags are read and cleared under the same lock the setters use. A setter that runs
        // during this pass therefore sets a fresh bit for the next pass instead of having it
        // wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values are copied into locals once, so every row in this pass works from the same
        // snapshot.
        java.lang.String sourceFolder = mSourceFolder;
        java.lang.String status = mStatus;
        java.lang.String itemInfo = mItemInfo;
        java.lang.String serverName = mServerName;
        java.lang.String destination = mDestination;
        // Titles come from string resources and are set only on a full invalidation (0x400),
        // because no setter changes them.
        if ((dirtyFlags & 0x400) != 0) {
            destinationGroup.setTitle(getRoot().getResources().getString(R.string.destination_folder));
            itemsGroup.setTitle(getRoot().getResources().getString(R.string.task_info_item));
            serverNameGroup.setTitle(getRoot().getResources().getString(R.string.connection_name));
            sourceGroup.setTitle(getRoot().getResources().getString(R.string.source_folder));
            statusGroup.setTitle(getRoot().getResources().getString(R.string.status));
        }
        // Each mask is flag 10 plus one property bit; for destination, 0x600 = 0x400 | 0x200. The
        // same string, including null, goes to both the subtitle and setVisibility.
        if ((dirtyFlags & 0x600) != 0) {
            destinationGroup.setSubTitle(destination);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.destinationGroup.getRoot(), destination);
        }
        if ((dirtyFlags & 0x480) != 0) {
            itemsGroup.setSubTitle(itemInfo);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.itemsGroup.getRoot(), itemInfo);
        }
        if ((dirtyFlags & 0x500) != 0) {
            serverNameGroup.setSubTitle(serverName);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.serverNameGroup.getRoot(), serverName);
        }
        if ((dirtyFlags & 0x420) != 0) {
            sourceGroup.setSubTitle(sourceFolder);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.sourceGroup.getRoot(), sourceFolder);
        }
        if ((dirtyFlags & 0x440) != 0) {
            statusGroup.setSubTitle(status);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.statusGroup.getRoot(), status);
        }
        // Running the included rows here applies the titles and subtitles set earlier in this same
        // pass.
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
        flag 10 (0x400L): null
    flag mapping end*/
}
