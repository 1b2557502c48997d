/*
 * Binds a transfer-task detail screen to a view model and a set of per-field title strings by
 * filling eight included two-line rows, each with a title and a subtitle. Each setter and each
 * LiveData change sets one bit in mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears those bits, reads only the values whose bits are set, re-registers LiveData
 * observers, and pushes titles and subtitles into the rows. The included rows are then flushed in
 * the same pass. The dirty word, together with the lifecycle owner and invalidation forwarded to
 * every row, ties the setters, the change callbacks and the binding pass together.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

/**
 * Holds the bit layout that every method here relies on. Bits 0x1 through 0x10000 are local field
 * ids 0 to 16, bits 0x20000 through 0x2000000 are the title variables and vm, and 0x4000000 marks
 * a full invalidation.
 */
public class TaskInfoTransferBindingImpl extends TaskInfoTransferBinding  {

    /**
     * Describes which slots of the mapped bindings array hold included layouts, so that
     * mapBindings inflates them as child bindings instead of plain views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve matches the slot count passed to mapBindings. Slots 0 to 11 cover the scroll
        // view, the two linear layouts, the file item and the eight included rows.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Declares that the view in slot 2, bottomLayout, contains eight includes of the same
        // two-line item layout, which land in slots 4 through 11 of the bindings array.
        sIncludes.setIncludes(2, 
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {4, 5, 6, 7, 8, 9, 10, 11},
            new int[] {com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item, com.zendavel.qfile.R.layout.base_2line_item});
        // Maps the file-item view id to slot 3, so mapBindings stores that view there, where the
        // constructor wraps it with BaseFileItemBinding.bind.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.include_file_item, 3);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;
    @NonNull
    private final android.widget.LinearLayout topLayout;
    @NonNull
    private final android.widget.LinearLayout bottomLayout;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with the single
     * full-invalidation bit before any binding pass can read it.
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point used with an already inflated root. It first collects the 12 mapped views and
     * child bindings into an array, then hands them to the private constructor.
     */
    public TaskInfoTransferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Wires the mapped array into typed fields. The slot indices here must agree with sIncludes
     * and sViewsWithIds, or the casts fail at inflation time.
     */
    private TaskInfoTransferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the number of local field ids that onFieldChange handles (0 to 16). The file item
        // at slot 3 may be absent from the layout, so it is only bound when the view exists and is
        // otherwise passed as null.
        super(bindingComponent, root, 17
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[9]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[8]
            , (bindings[3]!=null) ? com.zendavel.qfile.databinding.BaseFileItemBinding.bind((android.view.View) bindings[3]) : null
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[4]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[11]
            );
        // Registers each included row as a child of this binding, so its changes report back
        // through onFieldChange and its lifecycle follows this one.
        setContainedBinding(this.changeModifiedDateGroup);
        setContainedBinding(this.destinationGroup);
        // Clears the tag that marked each view for mapBindings, once the view has been captured in
        // a field.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.topLayout = (android.widget.LinearLayout) bindings[1];
        this.topLayout.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[2];
        this.bottomLayout.setTag(null);
        setContainedBinding(this.serverNameGroup);
        setContainedBinding(this.sizeGroup);
        setContainedBinding(this.sourceGroup);
        setContainedBinding(this.statusGroup);
        setContainedBinding(this.thumbSwitchGroup);
        setContainedBinding(this.uploadedDateGroup);
        // Stores this binding on the root view so that later lookups of the root's binding return
        // this instance.
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so the first pass fills every row even if
        // no setter is ever called.
        invalidateAll();
    }

    /**
     * Forces a complete refresh of this binding and of all eight rows.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: the 0x4000000 bit is included in every mask tested in
                // executeBindings, so this one bit alone makes each block run. Any pending
                // finer-grained bits become redundant.
                mDirtyFlags =67108864L;
        }
        statusGroup.invalidateAll();
        sizeGroup.invalidateAll();
        serverNameGroup.invalidateAll();
        sourceGroup.invalidateAll();
        destinationGroup.invalidateAll();
        changeModifiedDateGroup.invalidateAll();
        thumbSwitchGroup.invalidateAll();
        uploadedDateGroup.invalidateAll();
        // Schedules executeBindings instead of running it now, so several invalidations or setter
        // calls in a row collapse into one pass.
        requestRebind();
    }

    /**
     * Reports true when this binding or any row still has work. The own flags are read under the
     * lock that setters and change callbacks use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock because each row guards its own dirty state. A row that is
        // dirty alone is enough to report pending work.
        if (statusGroup.hasPendingBindings()) {
            return true;
        }
        if (sizeGroup.hasPendingBindings()) {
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
        if (changeModifiedDateGroup.hasPendingBindings()) {
            return true;
        }
        if (thumbSwitchGroup.hasPendingBindings()) {
            return true;
        }
        if (uploadedDateGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable id to the matching typed setter. A value of the wrong type raises
     * ClassCastException at the cast, while null is passed through to the setter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (290 == variableId) {
            setSourceTitle((String) variable);
        }
        else if (322 == variableId) {
            setUploadedDateTitle((String) variable);
        }
        else if (64 == variableId) {
            setDestinationTitle((String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm) variable);
        }
        else if (284 == variableId) {
            setSizeTitle((String) variable);
        }
        else if (203 == variableId) {
            setServerNameTitle((String) variable);
        }
        else if (36 == variableId) {
            setChangeModifiedDateTitle((String) variable);
        }
        else if (297 == variableId) {
            setStatusTitle((String) variable);
        }
        else if (93 == variableId) {
            setGenerateThumbnailTitle((String) variable);
        }
        else {
            // Unknown ids leave every field untouched and report false, so the caller can tell the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setters follow one pattern: store the value, set the variable's bit under the lock, notify
     * observers by variable id, then schedule a rebind. For example, setSourceTitle sets 0x20000,
     * which only the 0x4020000 mask matches, so the next pass updates sourceGroup's title and
     * nothing else.
     */
    @Override
    public void setSourceTitle(@Nullable String SourceTitle) {
        this.mSourceTitle = SourceTitle;
        synchronized(this) {
            // Set under the same monitor that executeBindings uses to take and clear the flags, so
            // a set during a pass is kept for the next pass instead of being lost.
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(290);
        super.requestRebind();
    }
    @Override
    public void setUploadedDateTitle(@Nullable String UploadedDateTitle) {
        this.mUploadedDateTitle = UploadedDateTitle;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(322);
        super.requestRebind();
    }
    @Override
    public void setDestinationTitle(@Nullable String DestinationTitle) {
        this.mDestinationTitle = DestinationTitle;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    /**
     * Bit 0x100000 appears in all nine LiveData masks. Replacing vm therefore re-reads every
     * LiveData, moves each observer registration to the new vm's objects, and recomputes the
     * server-name title. A null vm leaves every subtitle null.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    @Override
    public void setSizeTitle(@Nullable String SizeTitle) {
        this.mSizeTitle = SizeTitle;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }
    @Override
    public void setServerNameTitle(@Nullable String ServerNameTitle) {
        this.mServerNameTitle = ServerNameTitle;
    }
    @Override
    public void setChangeModifiedDateTitle(@Nullable String ChangeModifiedDateTitle) {
        this.mChangeModifiedDateTitle = ChangeModifiedDateTitle;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setStatusTitle(@Nullable String StatusTitle) {
        this.mStatusTitle = StatusTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(297);
        super.requestRebind();
    }
    @Override
    public void setGenerateThumbnailTitle(@Nullable String GenerateThumbnailTitle) {
        this.mGenerateThumbnailTitle = GenerateThumbnailTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    /**
     * Forwards the owner to the base class and to every row. The base class needs it to observe
     * the vm LiveData registered in executeBindings, and each row needs it for its own LiveData.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        statusGroup.setLifecycleOwner(lifecycleOwner);
        sizeGroup.setLifecycleOwner(lifecycleOwner);
        serverNameGroup.setLifecycleOwner(lifecycleOwner);
        sourceGroup.setLifecycleOwner(lifecycleOwner);
        destinationGroup.setLifecycleOwner(lifecycleOwner);
        changeModifiedDateGroup.setLifecycleOwner(lifecycleOwner);
        thumbSwitchGroup.setLifecycleOwner(lifecycleOwner);
        uploadedDateGroup.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change from an observed object to the handler for its local field id. These ids
     * match the first argument of each updateLiveDataRegistration call, and each handler sets bit
     * 1 shifted left by that id.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChangeModifiedDateGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 1 :
                return onChangeUploadedDateGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 2 :
                return onChangeDestinationGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 3 :
                return onChangeVmIsShareLink((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmStatus((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeThumbSwitchGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 6 :
                return onChangeVmChangeModifiedDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmGenerateThumbnail((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeServerNameGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 9 :
                return onChangeVmDestination((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeVmServerName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeSizeGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 12 :
                return onChangeStatusGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 13 :
                return onChangeSourceGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 14 :
                return onChangeVmSize((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeVmUploadDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeVmSource((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        // Ids outside 0 to 16 are not observed here, so no bit is set and no rebind follows.
        return false;
    }
    /**
     * Row handlers react only to fieldId 0, a whole-object change. Other property ids return false
     * and set no bit. Their bits, here 0x1, do not appear in any mask in executeBindings, so they
     * only keep hasPendingBindings true until the next pass clears them.
     */
    private boolean onChangeChangeModifiedDateGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ChangeModifiedDateGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUploadedDateGroup(com.zendavel.qfile.databinding.Base2lineItemBinding UploadedDateGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDestinationGroup(com.zendavel.qfile.databinding.Base2lineItemBinding DestinationGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 feeds only the server-name title. A share-link flip therefore re-runs
     * vm.getServerNameTitle without touching serverNameGroup's subtitle or visibility.
     */
    private boolean onChangeVmIsShareLink(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsShareLink, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStatus(androidx.lifecycle.LiveData<java.lang.String> VmStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThumbSwitchGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ThumbSwitchGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmChangeModifiedDate(androidx.lifecycle.LiveData<java.lang.String> VmChangeModifiedDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmGenerateThumbnail(androidx.lifecycle.LiveData<java.lang.String> VmGenerateThumbnail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServerNameGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ServerNameGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDestination(androidx.lifecycle.LiveData<java.lang.String> VmDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmServerName(androidx.lifecycle.LiveData<java.lang.String> VmServerName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSizeGroup(com.zendavel.qfile.databinding.Base2lineItemBinding SizeGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusGroup(com.zendavel.qfile.databinding.Base2lineItemBinding StatusGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSourceGroup(com.zendavel.qfile.databinding.Base2lineItemBinding SourceGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSize(androidx.lifecycle.LiveData<java.lang.String> VmSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUploadDate(androidx.lifecycle.LiveData<java.lang.String> VmUploadDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSource(androidx.lifecycle.LiveData<java.lang.String> VmSource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies all pending changes in one pass. It first gathers values from the fields and the vm
     * LiveData under the dirty masks, then writes to the rows under matching masks, then flushes
     * the rows. The reads and writes for one row use the same mask, so a value is only pushed when
     * it was read in this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags atomically. A setter or LiveData change arriving during the
        // rest of the pass sets fresh bits that trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Snapshots the fields once, so each value used in this pass comes from a single read even
        // if a setter runs concurrently.
        java.lang.String sourceTitle = mSourceTitle;
        java.lang.String uploadedDateTitle = mUploadedDateTitle;
        java.lang.String destinationTitle = mDestinationTitle;
        com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm vm = mVm;
        java.lang.String sizeTitle = mSizeTitle;
        java.lang.String changeModifiedDateTitle = mChangeModifiedDateTitle;
        java.lang.String statusTitle = mStatusTitle;
        java.lang.String generateThumbnailTitle = mGenerateThumbnailTitle;

            // Defaults stay null or false when vm is null or a block is skipped. A skipped block's
            // value is never written, because each write below is guarded by the same mask as its
            // read.
            java.lang.String serverNameTitle = null;
            boolean vmIsShareLinkGetValue = false;
            java.lang.String vmStatusGetValue = null;
            java.lang.String vmChangeModifiedDateGetValue = null;
            java.lang.String vmGenerateThumbnailGetValue = null;
            java.lang.String vmDestinationGetValue = null;
            java.lang.String vmServerNameGetValue = null;
            java.lang.String vmSizeGetValue = null;
            java.lang.String vmUploadDateGetValue = null;
            java.lang.String vmSourceGetValue = null;
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsShareLink = null;
            androidx.lifecycle.LiveData<java.lang.String> vmStatus = null;
            androidx.lifecycle.LiveData<java.lang.String> vmChangeModifiedDate = null;
            androidx.lifecycle.LiveData<java.lang.String> vmGenerateThumbnail = null;
            androidx.lifecycle.LiveData<java.lang.String> vmDestination = null;
            androidx.lifecycle.LiveData<java.lang.String> vmServerName = null;
            androidx.lifecycle.LiveData<java.lang.String> vmSize = null;
            androidx.lifecycle.LiveData<java.lang.String> vmUploadDate = null;
            androidx.lifecycle.LiveData<java.lang.String> vmSource = null;

        // Union of the invalidation bit, the vm bit and the nine LiveData bits (0x8, 0x10, 0x40,
        // 0x80, 0x200, 0x400, 0x4000, 0x8000, 0x10000). A pass caused only by title setters or row
        // changes skips all vm reads.
        if ((dirtyFlags & 0x411c6d8L) != 0) {
            // For example, a share-link change gives dirtyFlags 0x8. 0x8 AND 0x4100008 is
            // non-zero, so this block runs, while the other eight blocks test 0 and are skipped.
            if ((dirtyFlags & 0x4100008L) != 0) {

                        if (vm != null) {
                            // read vm.isShareLink()
                            vmIsShareLink = vm.isShareLink();
                        }
                        // Points local field 3 at the current LiveData, or at nothing when it is
                        // null. This replaces any earlier observer, so changes from an old vm stop
                        // arriving.
                        updateLiveDataRegistration(3, vmIsShareLink);

                        // read vm.isShareLink().getValue()
                        vmIsShareLinkGetValue = ViewDataBinding.safeUnbox(vmIsShareLink != null ? vmIsShareLink.getValue() : null);

                        // safeUnbox above turns a missing or null Boolean into false, so the title
                        // is computed as if share link were off. The title stays null when vm is
                        // null.
                        if (vm != null) {
                            // read vm.getServerNameTitle(getRoot().getContext(), vmIsShareLinkGetValue)
                            serverNameTitle = vm.getServerNameTitle(getRoot().getContext(), vmIsShareLinkGetValue);
                        }
            }
            // Each remaining block repeats one pattern: fetch the LiveData from vm, register it
            // under its local field id, then read its current value, which stays null when the
            // LiveData is null.
            if ((dirtyFlags & 0x4100010L) != 0) {

                        if (vm != null) {
                            // read vm.getStatus()
                            vmStatus = vm.getStatus();
                        }
                        // Registering even a null LiveData matters, because it drops the observer
                        // left from a previous vm.
                        updateLiveDataRegistration(4, vmStatus);

                        if (vmStatus != null) {
                            // read vm.getStatus().getValue()
                            vmStatusGetValue = vmStatus.getValue();
                        }
            }
            if ((dirtyFlags & 0x4100040L) != 0) {

                        if (vm != null) {
                            // read vm.getChangeModifiedDate()
                            vmChangeModifiedDate = vm.getChangeModifiedDate();
                        }
                        updateLiveDataRegistration(6, vmChangeModifiedDate);

                        if (vmChangeModifiedDate != null) {
                            // read vm.getChangeModifiedDate().getValue()
                            vmChangeModifiedDateGetValue = vmChangeModifiedDate.getValue();
                        }
            }
            if ((dirtyFlags & 0x4100080L) != 0) {

                        if (vm != null) {
                            // read vm.getGenerateThumbnail()
                            vmGenerateThumbnail = vm.getGenerateThumbnail();
                        }
                        updateLiveDataRegistration(7, vmGenerateThumbnail);

                        if (vmGenerateThumbnail != null) {
                            // read vm.getGenerateThumbnail().getValue()
                            vmGenerateThumbnailGetValue = vmGenerateThumbnail.getValue();
                        }
            }
            if ((dirtyFlags & 0x4100200L) != 0) {

                        if (vm != null) {
                            // read vm.getDestination()
                            vmDestination = vm.getDestination();
                        }
                        updateLiveDataRegistration(9, vmDestination);

                        if (vmDestination != null) {
                            // read vm.getDestination().getValue()
                            vmDestinationGetValue = vmDestination.getValue();
                        }
            }
            if ((dirtyFlags & 0x4100400L) != 0) {

                        if (vm != null) {
                            // read vm.getServerName()
                            vmServerName = vm.getServerName();
                        }
                        updateLiveDataRegistration(10, vmServerName);

                        if (vmServerName != null) {
                            // read vm.getServerName().getValue()
                            vmServerNameGetValue = vmServerName.getValue();
                        }
            }
            // Size uses field id 14, so its bit is 0x4000 (1 shifted left 14). Upload date (15)
            // and source (16) follow as 0x8000 and 0x10000.
            if ((dirtyFlags & 0x4104000L) != 0) {

                        if (vm != null) {
                            // read vm.getSize()
                            vmSize = vm.getSize();
                        }
                        updateLiveDataRegistration(14, vmSize);

                        if (vmSize != null) {
                            // read vm.getSize().getValue()
                            vmSizeGetValue = vmSize.getValue();
                        }
            }
            if ((dirtyFlags & 0x4108000L) != 0) {

                        if (vm != null) {
                            // read vm.getUploadDate()
                            vmUploadDate = vm.getUploadDate();
                        }
                        updateLiveDataRegistration(15, vmUploadDate);

                        if (vmUploadDate != null) {
                            // read vm.getUploadDate().getValue()
                            vmUploadDateGetValue = vmUploadDate.getValue();
                        }
            }
            if ((dirtyFlags & 0x4110000L) != 0) {

                        if (vm != null) {
                            // read vm.getSource()
                            vmSource = vm.getSource();
                        }
                        updateLiveDataRegistration(16, vmSource);

                        if (vmSource != null) {
                            // read vm.getSource().getValue()
                            vmSourceGetValue = vmSource.getValue();
                        }
            }
        }
        // Title writes use the title variable's own bit plus the invalidation bit. For example,
        // 0x800000 for the change-modified-date title means vm changes never rewrite titles.
        if ((dirtyFlags & 0x4800000L) != 0) {
            this.changeModifiedDateGroup.setTitle(changeModifiedDateTitle);
        }
        // The same vm value is used both as the subtitle and as the argument to
        // QBU_CustomBindingKt.setVisibility on the row's root.
        if ((dirtyFlags & 0x4100040L) != 0) {
            this.changeModifiedDateGroup.setSubTitle(vmChangeModifiedDateGetValue);
            QBU_CustomBindingKt.setVisibility(this.changeModifiedDateGroup.getRoot(), vmChangeModifiedDateGetValue);
        }
        if ((dirtyFlags & 0x4080000L) != 0) {
            this.destinationGroup.setTitle(destinationTitle);
        }
        if ((dirtyFlags & 0x4100200L) != 0) {
            this.destinationGroup.setSubTitle(vmDestinationGetValue);
        }
        // Server name sets only the row's visibility from the vm value and never its subtitle. The
        // title comes from a different source, guarded by the share-link mask below.
        if ((dirtyFlags & 0x4100400L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.serverNameGroup.getRoot(), vmServerNameGetValue);
        }
        // Writes the title computed from vm.getServerNameTitle. It changes with vm, share link or
        // full invalidation, not with any server-name title setter.
        if ((dirtyFlags & 0x4100008L) != 0) {
            this.serverNameGroup.setTitle(serverNameTitle);
        }
        if ((dirtyFlags & 0x4200000L) != 0) {
            this.sizeGroup.setTitle(sizeTitle);
        }
        if ((dirtyFlags & 0x4104000L) != 0) {
            this.sizeGroup.setSubTitle(vmSizeGetValue);
        }
        if ((dirtyFlags & 0x4020000L) != 0) {
            this.sourceGroup.setTitle(sourceTitle);
        }
        if ((dirtyFlags & 0x4110000L) != 0) {
            this.sourceGroup.setSubTitle(vmSourceGetValue);
        }
        // 0x5000000 is the status title bit 0x1000000 plus the invalidation bit 0x4000000.
        if ((dirtyFlags & 0x5000000L) != 0) {
            this.statusGroup.setTitle(statusTitle);
        }
        if ((dirtyFlags & 0x4100010L) != 0) {
            this.statusGroup.setSubTitle(vmStatusGetValue);
        }
        // 0x6000000 is the thumbnail title bit 0x2000000 plus the invalidation bit.
        if ((dirtyFlags & 0x6000000L) != 0) {
            this.thumbSwitchGroup.setTitle(generateThumbnailTitle);
        }
        if ((dirtyFlags & 0x4100080L) != 0) {
            this.thumbSwitchGroup.setSubTitle(vmGenerateThumbnailGetValue);
            QBU_CustomBindingKt.setVisibility(this.thumbSwitchGroup.getRoot(), vmGenerateThumbnailGetValue);
        }
        if ((dirtyFlags & 0x4040000L) != 0) {
            this.uploadedDateGroup.setTitle(uploadedDateTitle);
        }
        // Upload date, like change-modified date and generate thumbnail, also passes its value to
        // setVisibility, while size, source, status and destination only set the subtitle.
        if ((dirtyFlags & 0x4108000L) != 0) {
            this.uploadedDateGroup.setSubTitle(vmUploadDateGetValue);
            QBU_CustomBindingKt.setVisibility(this.uploadedDateGroup.getRoot(), vmUploadDateGetValue);
        }
        // batch finished
        executeBindingsOn(statusGroup);
        // These calls, together with the statusGroup call just above, run each row's own pending
        // bindings right after this pass has set their titles and subtitles, so the values reach
        // the row views in the same frame. They also run when only a row marked itself dirty.
        executeBindingsOn(sizeGroup);
        executeBindingsOn(serverNameGroup);
        executeBindingsOn(sourceGroup);
        executeBindingsOn(destinationGroup);
        executeBindingsOn(changeModifiedDateGroup);
        executeBindingsOn(thumbSwitchGroup);
        executeBindingsOn(uploadedDateGroup);
    }
}
