/*
 * Binds a detail panel of file attributes to plain String variables, filling six included two-line
 * rows with a fixed title and a value each. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and updates
 * only the rows whose bit, or the full-refresh bit 0x4000, is set. The six row bindings are
 * registered as contained bindings and observed as local fields 0 to 5. Invalidation,
 * pending-state checks, the lifecycle owner and binding execution are all passed on to them.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class FileDetailBindingImpl extends FileDetailBinding {

    /**
     * Describes six copies of base_2line_item placed inside the view at binding index 1 and stored
     * in binding slots 3 to 8; the 12 is the total slot count, matching the count passed to
     * mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {3, 4, 5, 6, 7, 8},
            new int[] {R.layout.base_2line_item, R.layout.base_2line_item, R.layout.base_2line_item, R.layout.base_2line_item, R.layout.base_2line_item, R.layout.base_2line_item});
        // Maps view ids found inside the layout to binding slots 2, 9, 10 and 11; slots 0 and 1
        // hold the root and the inner LinearLayout, and slots 3 to 8 the includes, so all 12 slots
        // are accounted for.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_file_item, 2);
        sViewsWithIds.put(R.id.left_border, 9);
        sViewsWithIds.put(R.id.right_border, 10);
        sViewsWithIds.put(R.id.divider, 11);
    };

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4000. Bits 0x1
     * to 0x20 mark a change reported by one of the six rows. 0x40 is owner, 0x80 record date,
     * 0x200 modified date, 0x400 path, 0x800 record time title, 0x1000 type, 0x2000 size, and
     * 0x4000 a full refresh.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    private final LinearLayout mboundView1;

    public FileDetailBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns a 12-slot array of views and include
        // bindings, indexed as set up by sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FileDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observed local fields, one per included row, matching cases 0 to
        // 5 in onFieldChange. Slot 2 is bound here and left null when the layout has no such view,
        // while the include slots already hold row bindings produced by mapBindings.
        super(bindingComponent, root, 6
            , (android.view.View) bindings[11]
            , (bindings[2] != null) ? com.zendavel.qfile.databinding.BaseFileItemBinding.bind((android.view.View) bindings[2]) : null
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[3]
            );
        // Linking each row to this binding makes a rebind requested by the row go through this
        // binding, so the rows are refreshed inside this binding's executeBindings.
        setContainedBinding(this.itemsGroup);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.modifiedGroup);
        setContainedBinding(this.recordTimeGroup);
        setContainedBinding(this.serverNameGroup);
        setContainedBinding(this.sizeGroup);
        setContainedBinding(this.statusGroup);
        // Stores this binding on the root view so a later lookup of the binding for that view
        // finds this instance; invalidateAll then queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier single-field bits are dropped; nothing is
                // lost because every guard in executeBindings includes 0x4000.
                mDirtyFlags = 0x4000L;
        }
        // Each row is invalidated too, so all of its own fields are rebound when executeBindingsOn
        // reaches it.
        statusGroup.invalidateAll();
        sizeGroup.invalidateAll();
        serverNameGroup.invalidateAll();
        modifiedGroup.invalidateAll();
        recordTimeGroup.invalidateAll();
        itemsGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own bits are checked under the lock; the rows are asked only when none are set, and
            // the first row with pending work ends the search.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (statusGroup.hasPendingBindings()) {
            return true;
        }
        if (sizeGroup.hasPendingBindings()) {
            return true;
        }
        if (serverNameGroup.hasPendingBindings()) {
            return true;
        }
        if (modifiedGroup.hasPendingBindings()) {
            return true;
        }
        if (recordTimeGroup.hasPendingBindings()) {
            return true;
        }
        if (itemsGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id that no setter here handles, which tells the caller this layout
        // has no such variable; in a matched branch, a value that isn't a String throws
        // ClassCastException from the cast.
        boolean variableSet = true;
        if (166 == variableId) {
            setOwner((String) variable);
        }
        else if (184 == variableId) {
            setRecordDate((String) variable);
        }
        else if (86 == variableId) {
            setFilename((String) variable);
        }
        else if (151 == variableId) {
            setModifiedDate((String) variable);
        }
        else if (170 == variableId) {
            setPath((String) variable);
        }
        else if (185 == variableId) {
            setRecordTimeTitle((String) variable);
        }
        else if (320 == variableId) {
            setType((String) variable);
        }
        else if (283 == variableId) {
            setSize((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOwner(@Nullable String Owner) {
        // Each setter follows the same order: store the field, set its bit under the lock, notify
        // observers of the property, then request a rebind; here the bit is 0x40, which the 0x4040
        // guard in executeBindings tests.
        this.mOwner = Owner;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(166);
        super.requestRebind();
    }
    public void setRecordDate(@Nullable String RecordDate) {
        this.mRecordDate = RecordDate;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(184);
        super.requestRebind();
    }
    public void setFilename(@Nullable String Filename) {
        this.mFilename = Filename;
    }
    public void setModifiedDate(@Nullable String ModifiedDate) {
        this.mModifiedDate = ModifiedDate;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }
    public void setPath(@Nullable String Path) {
        this.mPath = Path;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(170);
        super.requestRebind();
    }
    public void setRecordTimeTitle(@Nullable String RecordTimeTitle) {
        this.mRecordTimeTitle = RecordTimeTitle;
        synchronized(this) {
            // 0x800 feeds the 0x4800 guard, which sets only the record time row's title, not its
            // value.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(185);
        super.requestRebind();
    }
    public void setType(@Nullable String Type) {
        this.mType = Type;
        synchronized(this) {
            // 0x1000 is tested by the 0x5000 guard, so a new type updates only the status row.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(320);
        super.requestRebind();
    }
    public void setSize(@Nullable String Size) {
        this.mSize = Size;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(283);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner on to each row lets LiveData used inside the rows follow the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        statusGroup.setLifecycleOwner(lifecycleOwner);
        sizeGroup.setLifecycleOwner(lifecycleOwner);
        serverNameGroup.setLifecycleOwner(lifecycleOwner);
        modifiedGroup.setLifecycleOwner(lifecycleOwner);
        recordTimeGroup.setLifecycleOwner(lifecycleOwner);
        itemsGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed row's slot, 0 to 5; any other id returns false and no
        // rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeRecordTimeGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 1 :
                return onChangeModifiedGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 2 :
                return onChangeSizeGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 3 :
                return onChangeStatusGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 4 :
                return onChangeItemsGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 5 :
                return onChangeServerNameGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecordTimeGroup(com.zendavel.qfile.databinding.Base2lineItemBinding RecordTimeGroup, int fieldId) {
        // Only fieldId 0 marks the row; returning true makes the caller schedule a rebind, while
        // any other field id returns false and leaves this binding untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModifiedGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ModifiedGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSizeGroup(com.zendavel.qfile.databinding.Base2lineItemBinding SizeGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusGroup(com.zendavel.qfile.databinding.Base2lineItemBinding StatusGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemsGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ItemsGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServerNameGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ServerNameGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setter that runs while views are
        // being updated sets a fresh bit for the next pass instead of having it cleared by this
        // one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String owner = mOwner;
        java.lang.String recordDate = mRecordDate;
        java.lang.String modifiedDate = mModifiedDate;
        java.lang.String path = mPath;
        java.lang.String recordTimeTitle = mRecordTimeTitle;
        java.lang.String type = mType;
        java.lang.String size = mSize;

        // Example: after only setOwner, dirtyFlags is 0x40. 0x40 & 0x4040 is nonzero, so the owner
        // row gets its visibility and subtitle. 0x40 & 0x4200 and every other mask give zero, so
        // those rows are skipped.
        if ((dirtyFlags & 0x4040L) != 0) {
                QBU_CustomBindingKt.setVisibility(this.itemsGroup.getRoot(), owner);
                this.itemsGroup.setSubTitle(owner);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Titles here come from string resources and change only on a full refresh; the record
            // time row is left out because its title comes from the recordTimeTitle variable.
            this.itemsGroup.setTitle(getRoot().getResources().getString(R.string.str_owner));
            this.modifiedGroup.setTitle(getRoot().getResources().getString(R.string.modifieddate));
            this.serverNameGroup.setTitle(getRoot().getResources().getString(R.string.path));
            this.sizeGroup.setTitle(getRoot().getResources().getString(R.string.size));
            this.statusGroup.setTitle(getRoot().getResources().getString(R.string.type));
        }
        if ((dirtyFlags & 0x4200L) != 0) {
                QBU_CustomBindingKt.setVisibility(this.modifiedGroup.getRoot(), modifiedDate);
                this.modifiedGroup.setSubTitle(modifiedDate);
        }
        if ((dirtyFlags & 0x4080L) != 0) {
                QBU_CustomBindingKt.setVisibility(this.recordTimeGroup.getRoot(), recordDate);
                this.recordTimeGroup.setSubTitle(recordDate);
        }
        if ((dirtyFlags & 0x4800L) != 0) {
                this.recordTimeGroup.setTitle(recordTimeTitle);
        }
        if ((dirtyFlags & 0x4400L) != 0) {
                QBU_CustomBindingKt.setVisibility(this.serverNameGroup.getRoot(), path);
                this.serverNameGroup.setSubTitle(path);
        }
        if ((dirtyFlags & 0x6000L) != 0) {
                QBU_CustomBindingKt.setVisibility(this.sizeGroup.getRoot(), size);
                this.sizeGroup.setSubTitle(size);
        }
        if ((dirtyFlags & 0x5000L) != 0) {
                QBU_CustomBindingKt.setVisibility(this.statusGroup.getRoot(), type);
                this.statusGroup.setSubTitle(type);
        }
        // The rows are flushed last, after their titles and subtitles were set above, so the
        // values just assigned reach the row views in this same pass.
        executeBindingsOn(statusGroup);
        executeBindingsOn(sizeGroup);
        executeBindingsOn(serverNameGroup);
        executeBindingsOn(modifiedGroup);
        executeBindingsOn(recordTimeGroup);
        executeBindingsOn(itemsGroup);
    }
}
